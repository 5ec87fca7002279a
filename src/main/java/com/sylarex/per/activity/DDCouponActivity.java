/*
 * Shows the user's coupons and opens a detail screen for the one tapped. onCreate sends the query
 * with status 1, then shows a loading dialog that every handler case and the Volley error listener
 * dismiss. A successful reply is parsed with Jackson into the list, which the handler binds to the
 * ListView. The item click reads the same list to pass the code, name and image path to
 * DDCouponDetail. A separate record link opens the coupon record screen.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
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
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.adapter.DDCouponAdapter;
import com.sylarex.per.entity.DDCoupon;
import com.sylarex.per.entity.WeatherCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DDCouponActivity extends HttpJson {
	private ImageButton img_btn_back;
	private ListView listView;
	private RequestQueue requestQueue;
	private Context context;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_NULL = 102;
	/**
	 * Both the adapter and the item click listener read this field, so positions line up only
	 * while the adapter was built from the current list; the response listener is the only code
	 * that replaces it.
	 */
	public List<DDCoupon> list = new ArrayList<DDCoupon>();
	private TextView coupon_record;
	/**
	 * Hold the last tapped coupon's values just long enough to put them into the detail intent.
	 */
	private String code = null;
	private String code_name = null;
	private String code_url = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duoduo_coupon);
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);

		img_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ddptCashroll.userid", PreferencesUtils.getString(context, "userid"));
		maps.put("ddptCashroll.status", "1");
		getHomeData(maps);
		
		// Shown after the request is queued, but Volley delivers replies on the main thread, so no
		// reply is handled before onCreate returns with the dialog up. Touching outside closes the
		// dialog without cancelling the request.
		dialog = new CustomDialog(context, R.layout.loadinglayout, R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes the same list the adapter was given, so each tap maps to the
				// coupon drawn in that row.
				code = list.get(position).getCode();
				code_name = list.get(position).getTg_name();
				code_url = list.get(position).getUrl();
				Intent intent = new Intent(context, DDCouponDetail.class);
				intent.putExtra("code", code);
				intent.putExtra("code_name", code_name);
				intent.putExtra("code_url", code_url);
				startActivity(intent);
			}
		});
		coupon_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,DDCouponRecordActivity.class);				
				startActivity(intent);
			}
		});
	}

	private void init() {
		img_btn_back = (ImageButton) findViewById(R.id.doudou_coupon_imgback);
		listView = (ListView) findViewById(R.id.doudou_coupon_listview);
		coupon_record = (TextView)findViewById(R.id.duoduo_coupon_record);
	}

	private void getHomeData(final Map<String, String> maps) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/ddpt/com.sylarex.client.roll/roll!ddpt_cashrollQeureyVolume",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result
									.toString());

							String str_flag = jsonObject.getString("flag");
							Log.i("ddpt" ,jsonObject.toString());
							Message msg = handler.obtainMessage(REQUES_FAIL, str_flag);// 其他flag按失败处理
							// Flag 100100 parses the reply with Jackson into a WeatherCoupon. If
							// the result is null or another type, list keeps its earlier contents
							// and REQUES_SUCCEED is still sent.
							if ("100100".equals(str_flag)) {
								msg.what = REQUES_SUCCEED;

								WeatherCoupon infos = null;
								BaseEntity base = JacksonUtils.parseFromJackson(
										jsonObject.toString(), WeatherCoupon.class);
								if (base != null && base instanceof WeatherCoupon) {
									infos = (WeatherCoupon) base;
								}
								if (infos != null) {
									list = infos.getResult();
								}
							}
							if ("100200".equals(str_flag)) {
								msg.what = REQUES_FAIL;
								msg.obj = str_flag;

							}
							// Flag 100300 gets its own code, so the handler shows the no-coupon
							// toast instead of reporting an error.
							if ("100300".equals(str_flag)) {
								msg.what = REQUES_FAIL_NULL;
								msg.obj = str_flag;

							}
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// Exceptions reuse the failure path, so the dialog is dismissed and
							// the exception text is shown and reported.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("=====", error.toString());
						// The error listener dismisses the dialog itself, because transport errors
						// never reach the handler.
						dialog.dismiss();
						Toast.makeText(DDCouponActivity.this.context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {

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

			// Every case dismisses the loading dialog before updating the view.
			switch (msg.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				DDCouponAdapter adapter = new DDCouponAdapter(
						DDCouponActivity.this.context, list);
				listView.setAdapter(adapter);
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				String str = msg.obj.toString();
				// The text shown is also reported, together with an issue endpoint and this
				// screen's name.
				com.sylarex.base.util.Error.sendError(str,
						"http://www.shop.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery","DDCouponActivity");
				break;
			case REQUES_FAIL_NULL:
				dialog.dismiss();
				Toast.makeText(context, "你还未获得多多券", Toast.LENGTH_SHORT)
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
