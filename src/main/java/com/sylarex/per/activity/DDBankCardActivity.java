/*
 * Lists the current user's bank cards and links to the add-card screen. onCreate posts the stored
 * user id to the card query. On success, the Volley listener parses the reply with Jackson into
 * the card list and signals the handler. The handler binds that list to the ListView through
 * DDBankCardAdapter. The failure and no-cards flags become toasts, and a failure is also passed to
 * the error reporter.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.adapter.DDBankCardAdapter;
import com.sylarex.per.entity.DDBankCard;
import com.sylarex.per.entity.WeatherBankCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DDBankCardActivity extends HttpJson {
	private ImageButton imgback;
	private Button btn;
	private ListView listView;
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Handler codes: list ready, failure (obj holds the flag or the exception text), and no cards
	 * on record.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_NULL = 102;
	/**
	 * Replaced by the parsed result on success; until then it is the empty list created here.
	 */
	public List<DDBankCard> list = new ArrayList<DDBankCard>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duoduobankcard);
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);

		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Returning from the add screen does not reload this list, because the query runs only
		// from onCreate.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DDBankCardActivity.this.context,
						AddBackCardActivity.class);
				startActivity(intent);
			}
		});

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ddptBank.userid", PreferencesUtils.getString(context, "userid"));
		getHomeData(maps);

	}

	private void init() {
		imgback = (ImageButton) findViewById(R.id.bankcard_imgback);
		btn = (Button) findViewById(R.id.bankcard_verify);
		listView = (ListView) findViewById(R.id.bankcard_listview);
	}

	/**
	 * Maps flag 100100 to REQUES_SUCCEED, 100200 to REQUES_FAIL and 100300 to REQUES_FAIL_NULL;
	 * any other flag leaves what at 0, which the handler ignores. A JSON or parse exception is
	 * sent as REQUES_FAIL with its text.
	 */
	private void getHomeData(final Map<String, String> maps) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/ddpt/com.sylarex.client.account/account!accountQueryDdptBank",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result
									.toString());

							String str_flag = jsonObject.getString("flag");

							Message msg = new Message();
							if ("100100".equals(str_flag)) {
								msg.what = REQUES_SUCCEED;

								WeatherBankCard infos = null;
								// The whole reply object, flag included, is handed to Jackson as a
								// WeatherBankCard. If that yields null or another type, list keeps
								// its previous contents and the success message still goes out.
								BaseEntity base = JacksonUtils.parseFromJackson(
										jsonObject.toString(), WeatherBankCard.class);
								if (base != null && base instanceof WeatherBankCard) {
									infos = (WeatherBankCard) base;
								}
								if (infos != null) {
									list = infos.getResult();
								}
							}
							if ("100200".equals(str_flag)) {
								msg.what = REQUES_FAIL;
								msg.obj = str_flag;

							}
							if ("100300".equals(str_flag)) {
								msg.what = REQUES_FAIL_NULL;
								msg.obj = str_flag;

							}
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("=====", error.toString());
						// Transport errors only show a toast; they never reach the handler.
						Toast.makeText(DDBankCardActivity.this.context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {

			// Volley sends this map as the form body of the POST.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return maps;
			}
		};
		requestQueue.add(request);
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REQUES_SUCCEED:
				// A new adapter is built on each success instead of updating an existing one.
				DDBankCardAdapter adapter = new DDBankCardAdapter(
						DDBankCardActivity.this.context, list);
				listView.setAdapter(adapter);
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				String str = msg.obj.toString();
				// The text shown is also reported, together with an issue endpoint and this
				// screen's name.
				com.sylarex.base.util.Error.sendError(str,
						"http://www.shop.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "DDBankCardActivity");
				break;
			case REQUES_FAIL_NULL:
				Toast.makeText(context, "你还没有银行卡信息", Toast.LENGTH_LONG)
						.show();
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate so no queued request is sent after the activity
		// ends.
		requestQueue.stop();
	}
}
