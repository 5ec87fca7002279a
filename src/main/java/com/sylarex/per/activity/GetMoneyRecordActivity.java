/*
 * Shows the signed-in user's withdrawal records in a list. onCreate binds the views, builds a
 * Volley queue and posts the stored user id, with page 1 and 100 rows, to the account-bank query.
 * The response listener reads the "flag" code, fills the shared list field on success, and posts a
 * message to the handler. The handler either attaches an adapter over that list or shows a toast.
 * The queue is stopped in onDestroy.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.sylarex.per.adapter.GetMoneyRecodeAdapter;
import com.sylarex.per.entity.GetMoneyRecord;
import com.sylarex.per.entity.WeatherGetMoneyRecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现记录
 *
 */
public class GetMoneyRecordActivity extends HttpJson {
	/**
	 * Assigned in onCreate after init; the handler and the error listener use it for toasts and
	 * for the adapter.
	 */
	private Context context;
	private ImageButton img_btn_back;
	private ListView listView;
	/**
	 * Message codes the response listener sends to the handler; the handler switch has no other
	 * case, so a message with any other what value is dropped.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_NULL = 102;
	private RequestQueue requestQueue;
	/**
	 * Replaced as a whole by the parsed result on a "100100" reply; the adapter is built over
	 * whatever this holds when the success message is handled.
	 */
	public List<GetMoneyRecord> list = new ArrayList<GetMoneyRecord>();
	/**
	 * Created without a looper argument on the thread that builds the activity, so handleMessage
	 * runs there and may touch the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// 成功
				GetMoneyRecodeAdapter couponRecordAdapter = new GetMoneyRecodeAdapter(
						context, list);
				listView.setAdapter(couponRecordAdapter);
				break;
			case REQUES_FAIL:
				// 失败
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				// Reports the flag code or the exception text, together with the request URL and
				// this class name.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://api.service.example/ddpt/com.sylarex.client.account/account!ddptAccountBankQuery",
						"GetMoneyRecordActivity");
				break;
			case REQUES_FAIL_NULL:
				Toast.makeText(context, "您还没有提现记录", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getmoney_record);
		// The views must be bound before the back button listener is attached below.
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		img_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Form fields for the POST; page 1 with 100 rows is the only page requested.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ddptAccountBank.id",
				PreferencesUtils.getString(context, "userid"));
		maps.put("page", "1");
		maps.put("rows", "100");
		getHomeData(maps);
	}

	private void init() {
		img_btn_back = (ImageButton) findViewById(R.id.getmoney_record_imgback);
		listView = (ListView) findViewById(R.id.getmoney_record_listview);
	}

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST,
				"http://api.service.example/ddpt/com.sylarex.client.account/account!ddptAccountBankQuery",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response
									.toString());
							// A missing "flag" key throws JSONException, which the catch turns
							// into a REQUES_FAIL message carrying the exception text.
							String code = json.getString("flag");
							// what starts at 0, so a flag other than the three checked codes sends
							// a message the handler ignores.
							Message message = new Message();
							if ("100100".equals(code)) {
								message.what = REQUES_SUCCEED;
								WeatherGetMoneyRecode recordReply = null;
								// Parses the whole reply; if the result is null or another
								// BaseEntity type, list keeps its old contents and the success
								// message still shows them.
								BaseEntity base = JacksonUtils
										.parseFromJackson(json.toString(),
												WeatherGetMoneyRecode.class);
								if (base != null
										&& base instanceof WeatherGetMoneyRecode) {
									recordReply = (WeatherGetMoneyRecode) base;
								}
								if (recordReply != null) {
									list = recordReply.getResult();
								}
							}
							if ("100300".equals(code)) {
								message.what = REQUES_FAIL_NULL;
								message.obj = code;
							}
							if ("100200".equals(code)) {
								message.what = REQUES_FAIL;
								message.obj = code;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					// Network or HTTP errors skip the handler and only show a toast.
					public void onErrorResponse(VolleyError error) {
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {
			// Volley form-encodes this map as the POST body.
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's cache and network dispatchers when the screen is destroyed.
		requestQueue.stop();
	}
}
