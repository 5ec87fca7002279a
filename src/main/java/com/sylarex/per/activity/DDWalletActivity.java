/*
 * Shows the current user's wallet balance and avatar and links to the pay-password, withdrawal,
 * bank card and top-up screens. onCreate queues two independent POST requests with the saved
 * userid: getHomeData reads account_price into money, and getHomeData1 reads tx_url into imgurl.
 * Each response listener writes its field and then sends a code to the shared handler, which reads
 * that field back to update the balance text or load the avatar. The replies may arrive in either
 * order, since each case touches only its own field and view.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sylarex.base.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DDWalletActivity extends HttpJson {
	private Context context;
	private TextView wallet_money;
	private ImageButton imgbtn;
	private ImageView imguser;
	private LinearLayout paypassword;
	private LinearLayout getmoney;
	private RequestQueue requestQueue;
	private LinearLayout mybankcard;
	private LinearLayout putmoney;
	/**
	 * The account reply writes this before REQUES_SUCCEED is sent. The handler shows it with
	 * String.valueOf, so 12.5 appears as 12.5元.
	 */
	private double money = 0;
	/**
	 * Relative image path from the detail reply; the handler appends it to the image base URL
	 * after a double slash.
	 */
	private String imgurl = null;
	/**
	 * Codes 100 and 101 belong to the balance request, and 103 and 104 to the avatar request; a
	 * message whose what stays 0 matches no case.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_SUCCEED_IMGURL = 103;
	private static final int REQUES_FAIL_IMGURL = 104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.duoduo_wallet);
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);

		// Both maps carry the same saved userid under different keys, ddptAccount.userid and
		// ddptDetail.userid, one for each endpoint.
		Map<String, String> map = new HashMap<String, String>();
		String userid = PreferencesUtils.getString(context, "userid");
		map.put("ddptAccount.userid", userid);
		getHomeData(map);

		Map<String, String> detailMap = new HashMap<String, String>();
		String detailUserid = PreferencesUtils.getString(context, "userid");
		detailMap.put("ddptDetail.userid", detailUserid);
		getHomeData1(detailMap);

		// Set after the requests are queued but still shown first: Volley delivers replies later
		// on the main thread, so this placeholder cannot overwrite a loaded balance.
		wallet_money.setText("0.0元");

		imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		paypassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		getmoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GetMoneyActivity.class);
				startActivity(intent);
				// Only this link also finishes the wallet, so going back from the withdrawal
				// screen does not return here; the other links keep the wallet on the stack.
				finish();
			}
		});

		mybankcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DDBankCardActivity.class);
				startActivity(intent);
			}
		});

		putmoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PutMoneyActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Created while the activity is constructed on the main thread, so its cases run there, may
	 * touch views and read the fields the listeners wrote.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				wallet_money.setText(String.valueOf(money) + "元");
				break;
			case REQUES_SUCCEED_IMGURL:
				ImageLoader.getInstance().displayImage(
						"http://www.service.example/ddptImage//" + imgurl, imguser);
				break;
			case REQUES_FAIL_IMGURL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// The avatar failure shows obj in a toast but passes an empty message text to
				// Error.sendError.
				com.sylarex.base.util.Error.sendError("",
						"http://www.service.example/ddpt/com.sylarex.client.user/client_user!ddptDetailQuery",
						"DDWalletActivity");
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				com.sylarex.base.util.Error.sendError(
						msg.obj.toString(),
						"http://www.service.example/ddpt/com.sylarex.client.account/account!accountQueryAccount",
						"DDWalletActivity");
				break;
			}
		};
	};

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.service.example/ddpt/com.sylarex.client.account/account!accountQueryAccount",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response
									.toString());
							String flag = json.getString("flag");

							android.os.Message message = new android.os.Message();
							if ("100100".equals(flag)) {// 查询成功
								// The result field is read as a string and parsed again; this also
								// works when result is a nested object, because getString returns
								// its JSON text.
								JSONObject result = new JSONObject(json
										.getString("result"));
								message.what = REQUES_SUCCEED;
								// getDouble throws if account_price is missing or not numeric, and
								// the catch then sends the exception text as REQUES_FAIL.
								money = result.getDouble("account_price");
							}
							// Any flag other than 100100 and 100200 leaves what at 0, so the
							// balance stays at its placeholder.
							if ("100200".equals(flag)) {// 查询失败
								message.what = REQUES_FAIL;
								message.obj = flag;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only shows a toast; no handler message is sent, so the
						// balance keeps showing 0.0元.
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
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

	private void init() {
		wallet_money = (TextView) findViewById(R.id.duoduo_wallet_money);
		imgbtn = (ImageButton) findViewById(R.id.duoduo_coupon_imgback_wa);
		paypassword = (LinearLayout) findViewById(R.id.duoduo_wallet_paypassword);
		getmoney = (LinearLayout) findViewById(R.id.duoduo_wallet_getmoney);
		mybankcard = (LinearLayout) findViewById(R.id.duoduo_wallet_mybankcard);
		imguser = (ImageView) findViewById(R.id.duoduo_wallet_imguser);
		putmoney = (LinearLayout) findViewById(R.id.duoduo_wallet_putmoney);
	}

	// 获取用户头像
	private void getHomeData1(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.service.example/ddpt/com.sylarex.client.user/client_user!ddptDetailQuery",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response
									.toString());
							String flag = json.getString("flag");

							android.os.Message message = new android.os.Message();
							if ("100100".equals(flag)) {// 查询成功
								JSONObject result = new JSONObject(json
										.getString("result"));
								// getString throws when tx_url is absent, and the catch turns that
								// into REQUES_FAIL_IMGURL.
								imgurl = result.getString("tx_url");
								// Also rejects the literal text null, which org.json returns for a
								// JSON null. In that case what stays 0 and imguser is left
								// unchanged.
								if (imgurl != null && !imgurl.equals("null")) {
									message.what = REQUES_SUCCEED_IMGURL;
								}
							}
							if ("100200".equals(flag)) {// 获取失败
								message.what = REQUES_FAIL_IMGURL;
								message.obj = flag;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// Parse failures here use the avatar failure code, so they never touch
							// the balance text.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL_IMGURL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue shared by both requests, so neither reply is dispatched after the screen
		// closes.
		requestQueue.stop();
	}
}
