/*
 * Loads and lists the current user's exchange records. onCreate reads the saved userid and posts
 * it as a form parameter through a Volley queue. The response listener maps the reply's flag to a
 * message code, and the handler turns that code into a list adapter or a toast. The parsed records
 * are stored in the shared list field before the message is sent, so the handler reads list only
 * after a success code. The queue is stopped in onDestroy, so requests still queued are no longer
 * dispatched once the screen closes.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.sylarex.per.adapter.DDCouponRecodeAdapter;
import com.sylarex.per.entity.DDcouponRecode;
import com.sylarex.per.entity.WeatherCouponRecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DDCouponRecordActivity extends HttpJson {
	private Context context;
	private ImageButton img_btn_back;
	private ListView listView;

	private RequestQueue requestQueue;

	/**
	 * A successful reply replaces this list rather than filling it, and it stays empty when
	 * parsing yields no record reply.
	 */
	public List<DDcouponRecode> list = new ArrayList<DDcouponRecode>();
	/**
	 * Each code maps to one case in handleMessage; a message whose what stays 0 matches no case
	 * and is ignored.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_NULL = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duoduo_coupon_record);
		init();
		context = this;
		// Built after context is set because Volley needs a Context; getHomeData uses it and
		// onDestroy stops it.
		requestQueue = Volley.newRequestQueue(context);
		img_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getParams returns this map as the POST form body, so its keys must match the names the
		// server reads.
		Map<String, String> map = new HashMap<String, String>();
		String userid = PreferencesUtils.getString(context, "userid");
		map.put("ddptAdvertisingRecord.userid", userid);
		getHomeData(map);
	}

	private void init() {
		img_btn_back = (ImageButton) findViewById(R.id.doudou_coupon_record_imgback);
		listView = (ListView) findViewById(R.id.doudou_coupon_record_listview);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its cases run there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// Each success builds a new adapter over the list the response listener has just
				// assigned.
				DDCouponRecodeAdapter adapter = new DDCouponRecodeAdapter(
						context, list);
				listView.setAdapter(adapter);
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				// Forwards the flag or exception text to the error reporter along with a URL and
				// the screen name; this URL differs from the one getHomeData queries.
				com.sylarex.base.util.Error.sendError(
						msg.obj.toString(),
						"http://www.service.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
						"DDCouponRecordActivity");
				break;
			case REQUES_FAIL_NULL:
				Toast.makeText(context, "您还没有兑换记录", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.service.example/ddpt/com.sylarex.client.issue/issue!issueSelectAdvertisingRecordDataByUserId",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response
									.toString());
							String flag = json.getString("flag");
							Log.i("ddpt", json
									.toString());
							android.os.Message message = new android.os.Message();
							// Only flag 100100 parses the body into records. Flags 100300 and
							// 100200 set a code and put the flag in obj, and any other flag leaves
							// what at 0.
							if ("100100".equals(flag)) {// 查询成功
								BaseEntity obj = JacksonUtils
										.parseFromJackson(json.toString(),
												WeatherCouponRecode.class);
								message.what = REQUES_SUCCEED;
								// If parsing gives null or another type, list keeps its old
								// contents but REQUES_SUCCEED is still sent, so an empty list is
								// shown.
								if (obj != null
										&& obj instanceof WeatherCouponRecode) {
									WeatherCouponRecode recordReply = WeatherCouponRecode.class
											.cast(obj);
									if (recordReply != null) {
										list = recordReply.getResult();
									}
								}

							}
							if ("100300".equals(flag)) {
								message.what = REQUES_FAIL_NULL;
								message.obj = flag;
							}
							if ("100200".equals(flag)) {// 查询失败
								message.what = REQUES_FAIL;
								message.obj = flag;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// A malformed body or a missing flag ends up here as a failure. The
							// exception text goes in obj, which the REQUES_FAIL case needs because
							// it calls toString on obj.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast here; no handler message is sent and
						// nothing goes to Error.sendError.
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Returns the caller's map as is, so Volley encodes exactly these entries as the
				// form body.
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
