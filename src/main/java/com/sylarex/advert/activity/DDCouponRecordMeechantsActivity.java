/*
 * Lists a merchant's coupon redemption records, fetched once in onCreate by posting the saved user
 * id. The response's "result" string is parsed by Gson into an array and stored in list. A Message
 * then tells the handler to bind a new adapter over that list, show "no records", or report the
 * failure.
 */
package com.sylarex.advert.activity;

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
import com.sylarex.advert.adapter.DDCouponRecordMeechantsAdapter;
import com.sylarex.advert.entity.DDCouponRecordMeechants;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 商家优惠券兑换记录 */
public class DDCouponRecordMeechantsActivity extends HttpJson {
	private Context context;
	private ImageButton img_btn_back;
	private ListView listView;
	private RequestQueue requestQueue;

	/**
	 * Replaced, not appended to, on each successful response; the adapter is built over whichever
	 * list is current.
	 */
	public List<DDCouponRecordMeechants> list = new ArrayList<DDCouponRecordMeechants>();
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_NULL = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ddcouponrecord_merchants);
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		img_btn_back = (ImageButton) findViewById(R.id.doudou_coupon_record_merchants_imgback);
		listView = (ListView) findViewById(R.id.doudou_coupon_record_merchants_listview);
		img_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The only request on this screen; the list is not refreshed after creation.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ddptCashroll.userid", PreferencesUtils.getString(context, "userid"));
		getHomeData(map);
	}

	/**
	 * Created with the activity on the UI thread, so adapter and toast work happens there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				listView.setAdapter(new DDCouponRecordMeechantsAdapter(context, list));
				break;
			case REQUES_FAIL:
				// obj is either the server flag or, from the catch below, the exception text.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						HttpJson.QeureyCouponRecordMerchants_ip, "DDCouponRecordMeechantsActivity");
				break;
			case REQUES_FAIL_NULL:
				Toast.makeText(context, "还没有兑换记录", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				HttpJson.QeureyCouponRecordMerchants_ip, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response.toString());
							String flag = json.getString("flag");
							Log.i("ddpt", json.toString());
							android.os.Message message = new android.os.Message();
							if ("100100".equals(flag)) {// 查询成功
								// Wrapping Arrays.asList in an ArrayList gives a list that can
								// grow; a missing or malformed "result" throws and takes the catch
								// path.
								list = new ArrayList<DDCouponRecordMeechants>(Arrays.asList(BaseActivityFragment.gson
										.fromJson(json.getString("result"), DDCouponRecordMeechants[].class)));
								message.what = REQUES_SUCCEED;
							} else if ("100300".equals(flag)) {
								message.what = REQUES_FAIL_NULL;
							} else {// 查询失败
								message.what = REQUES_FAIL;
								message.obj = flag;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							// Parse failures are reported like a failed query, so the user still
							// sees a message.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
