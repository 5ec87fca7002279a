/*
 * Lets a merchant redeem a coupon code, either typed in or filled in from a scan, by posting it
 * with the saved user id. Tapping the scan text starts CaptureActivity, and its "result" extra is
 * written into the code field. The mark button sends the form through Volley. The response flag is
 * turned into a Message, and the handler shows the outcome, clearing the field only on success.
 */
package com.sylarex.advert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.Zxing.CaptureActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 优惠券兑换(商家) */
public class CouponConvertActivity extends HttpJson implements View.OnClickListener {
	private Context context;
	private ImageButton img_btn_back;
	private TextView lookText;
	private TextView capText;
	private EditText numEdit;
	private Button markBtn;
	private RequestQueue requestQueue;
	/**
	 * Request code that pairs startActivityForResult with onActivityResult; the 10x values are
	 * handler message codes, one per response outcome.
	 */
	private static final int REQUEST_SCAN = 1;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_REPEAT = 102;
	private static final int REQUES_NULL = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon_convert);
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		img_btn_back = (ImageButton) findViewById(R.id.copupon_convert_imgback);
		lookText = (TextView) findViewById(R.id.coupon_convert_look);
		capText = (TextView) findViewById(R.id.coupon_convert_cap_text);
		numEdit = (EditText) findViewById(R.id.coupon_convert_num_edit);
		markBtn = (Button) findViewById(R.id.coupon_convert_mark_btn);
		img_btn_back.setOnClickListener(this);
		lookText.setOnClickListener(this);
		capText.setOnClickListener(this);
		markBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.copupon_convert_imgback:
			finish();
			break;
		case R.id.coupon_convert_look:
			startActivity(new Intent(context, DDCouponRecordMeechantsActivity.class));
			break;
		case R.id.coupon_convert_cap_text:
			startActivityForResult(new Intent(context, CaptureActivity.class), REQUEST_SCAN);
			break;
		case R.id.coupon_convert_mark_btn:
			Map<String, String> map = new HashMap<String, String>();
			// The code is trimmed, so stray spaces from typing do not reach the server.
			map.put("ddptCashroll.code", numEdit.getText().toString().trim());
			// Null when no user id has been saved.
			map.put("ddptCashroll.userid", PreferencesUtils.getString(context, "userid"));
			getHomeData(map);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed scan counts; a back press from the scanner leaves the field unchanged.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
			numEdit.setText(data.getStringExtra("result"));
		}
	}

	/**
	 * Created on the UI thread during construction, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// Cleared after success so the same code is not submitted again by accident.
				numEdit.setText("");
				Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
				break;
			case REQUES_REPEAT:
				Toast.makeText(context, "该多多券已兑换过了", Toast.LENGTH_SHORT).show();
				break;
			case REQUES_NULL:
				Toast.makeText(context, "没有找到本商家的该多多券", Toast.LENGTH_SHORT).show();
				break;
			case REQUES_FAIL:
				// On failure obj holds the raw flag, which is shown and passed to Error.sendError
				// with the endpoint.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), HttpJson.CouponMake,
						"CouponConvertActivity");
				break;
			}
		};
	};

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpJson.CouponMake,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response.toString());
							String flag = json.getString("flag");
							Log.i("ddpt", json.toString());
							android.os.Message message = new android.os.Message();
							// Any flag other than these three goes to the failure branch, carrying
							// the flag itself.
							if ("100100".equals(flag)) {// 兑换成功
								message.what = REQUES_SUCCEED;
							} else if ("100500".equals(flag)) {// 已兑换
								message.what = REQUES_REPEAT;
							} else if ("100300".equals(flag)) {// 没有该优惠券
								message.what = REQUES_NULL;
							} else {
								message.what = REQUES_FAIL;
								message.obj = flag;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							// A body that is not JSON, or has no "flag", sends no message, so no
							// toast appears.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors bypass the handler and are shown directly.
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as the POST form fields.
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
