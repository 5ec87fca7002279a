/*
 * Shows a list of notices, fetched with one GET request when the activity is created, and opens
 * InformationDetailActivity with the content of the tapped notice. getInformationData parses the
 * reply into oList and posts a Message to handler. handler binds InformationAdapter on success or
 * shows a toast otherwise. The click listener reads oList by position, so it relies on the adapter
 * having been built from the same list.
 */
package com.sylarex.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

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
import com.sylarex.home.adapter.InformationAdapter;
import com.sylarex.home.entity.Information;
import com.sylarex.home.entity.WeatherInformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公告
 */
public class InformationActivity extends HttpJson {
	private Context context;
	private RequestQueue requestQueue;
	private ImageButton button;
	private ListView listView;
	/**
	 * Starts empty and is replaced only when a "100100" reply parses. A failed parse keeps the old
	 * contents but still reports success, so on a first load an empty list is shown.
	 */
	private List<Information> oList = new ArrayList<Information>();

	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_NULL = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.information);
		init();
		// context has to be set before the queue is built and the request fires, since both use
		// it.
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getInformationData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
						InformationDetailActivity.class);
				intent.putExtra("information", oList.get(position).getContent());
				startActivity(intent);
			}
		});
	}

	private void init() {

		button = (ImageButton) findViewById(R.id.information_imgback);
		listView = (ListView) findViewById(R.id.information_listview);
	}

	private void getInformationData() {
		// Uses Volley's default GET and sends no parameters.
		StringRequest stringRequest = new StringRequest(
				"http://www.app-host.example/ddpt/com.sylarex.client.notice/notice!noticeQuery",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(
									response.toString());
							String resultCode = object.getString("flag");
							Message message = new Message();
							// Flags are checked independently: "100100" succeeds, "100200" fails
							// with the flag as text, and "100300" means there is nothing to show.
							// Any other flag leaves what at 0, which handler ignores.
							if ("100100".equals(resultCode)) {
								WeatherInformation infos = null;
								BaseEntity obj = JacksonUtils.parseFromJackson(
										object.toString(),
										WeatherInformation.class);
								if (obj != null
										&& obj instanceof WeatherInformation) {
									infos = (WeatherInformation) obj;
								}
								if (infos != null) {
									oList = infos.getResult();
								}
								message.what = REQUES_SUCCEED;
							}
							if ("100200".equals(resultCode)) {
								message.what = REQUES_FAIL;
								message.obj = resultCode;
							}
							if ("100300".equals(resultCode)) {
								message.what = REQUES_FAIL_NULL;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// Bad JSON or a missing flag is reported like a server failure, with
							// the exception text in the toast.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors skip handler; they are only logged and shown in a toast.
						Log.e("=====", error.toString());
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				});
		requestQueue.add(stringRequest);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows obj to the user and sends it to the error reporter under this class's name.
			case REQUES_FAIL:
				Toast.makeText(context,
						msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://www.app-host.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "InformationActivity");
				break;
			case REQUES_FAIL_NULL:
				Toast.makeText(context, "没有信息查看",
						Toast.LENGTH_SHORT).show();
				break;
			case REQUES_SUCCEED:
				InformationAdapter adapter = new InformationAdapter(context,
						oList);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so that no further requests are dispatched after the activity closes.
		requestQueue.stop();
	}
}
