/*
 * Registers a new user by phone number and password. The register button checks the three inputs,
 * then getHomeData posts the phone and password, and the Volley response listener turns the
 * server's flag into a Message for handler. On success the handler saves login_flag, dd, userid, a
 * digest of userid and the password, and phone through PreferencesUtils, then opens MainActivity
 * and finishes. The listener writes dd, userid and phone before sending the message, so the
 * handler reads them only after they are set. init must run before the listeners are wired, since
 * they use the views it finds.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.util.RegexUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistAcivity extends HttpJson {
	private EditText edit_phone, edit_password,
			edit_password_verify;
	private Button btn_register_verify;
	private ImageButton imgbtn;
	private Context context;
	/**
	 * Message codes for handler: success, failure whose msg.obj is shown and reported, and phone
	 * already registered.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_FAIL_repeat = 102;
	private RequestQueue requestQueue;
	/**
	 * dd, userid and phone are filled from the server's user object and read by handler when it
	 * saves the session.
	 */
	private String dd = null, userid = null;
	private boolean login_flag = false;
	private String phone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_main);
		// init must come after setContentView, which inflates the views it looks up, and before
		// the listeners below use those views.
		init();
		// 初始化对象
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		// 注册
		btn_register_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: any empty field, a phone
				// rejected by RegexUtils.checkMobile, a password under 6 characters, a mismatch
				// with the confirmation, then over 10 characters. So only passwords of 6 to 10
				// characters reach the request; e.g. a matching 11-character password passes the
				// first four checks and is stopped by the last.
				if ((edit_phone.getText().length() == 0)
						|| (edit_password.getText().length() == 0)
						|| (edit_password_verify.getText().length() == 0)) {
					// 进行非空验证
					Toast.makeText(context,
							R.string.user_register_null,
							Toast.LENGTH_LONG).show();
				} else if (!RegexUtils.checkMobile(edit_phone.getText()
						.toString())) {
					// 验证手机号
					Toast.makeText(context,
							R.string.user_register_phone,
							Toast.LENGTH_LONG).show();
				} else if (edit_password.getText().length() < 6) {
					Toast.makeText(context,
							R.string.user_register_password,
							Toast.LENGTH_LONG).show();
				} else if (!edit_password.getText().toString()
						.equals(edit_password_verify.getText().toString())) {
					// 进行密码一致性验证
					Toast.makeText(context,
							R.string.user_register_discord,
							Toast.LENGTH_LONG).show();
				} else if (edit_password.getText().length() > 10) {
					Toast.makeText(context,
							R.string.user_register_password_more,
							Toast.LENGTH_LONG).show();
				} else {
					// Keys follow the server's form field names; getHomeData sends this map as the
					// POST body through getParams.
					Map<String, String> map = new HashMap<String, String>();
					map.put("ddptUser.phone", edit_phone.getText().toString());// 手机号
					map.put("ddptUser.password", edit_password.getText()
							.toString()); // 密码
					getHomeData(map);
				}
			}
		});

		// 返回键
		imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages from the response
	 * listener are handled there and may show toasts and start activities.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				login_flag = true;
				Toast.makeText(context,
						R.string.user_register_succeed,
						Toast.LENGTH_LONG).show();
				PreferencesUtils
						.putBoolean(context, "login_flag", login_flag);
				PreferencesUtils.putString(context, "dd", dd);
				PreferencesUtils.putString(context, "userid", userid);
				// The stored value is derived from userid and the password text still in the
				// field, so it has to be computed before finish.
				PreferencesUtils.putString(context, "psd", PreferencesUtils
						.digest(userid, edit_password.getText().toString()));
				PreferencesUtils.putString(context, "phone", phone);
				PreferencesUtils.putBoolean(context, "SetPayFlag", false);
				Intent intent = new Intent(RegistAcivity.this,
						MainActivity.class);// 主页
				startActivity(intent);
				RegistAcivity.this.finish();
				break;
			case REQUES_FAIL_repeat:
				Toast.makeText(context,
						R.string.user_register_repeat, Toast.LENGTH_LONG).show();
				break;
			// msg.obj is either the flag string or the caught exception; its toString is shown and
			// passed with this activity's name to Error.sendError.
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://www.app-server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
						"RegistAcivity");
				break;
			}
		}
	};

	private void init() {
		edit_phone = (EditText) findViewById(R.id.register_phone_edit);
		edit_password = (EditText) findViewById(R.id.register_password_edit);
		edit_password_verify = (EditText) findViewById(R.id.register_passwordok_edit);
		btn_register_verify = (Button) findViewById(R.id.register_verify);
		imgbtn = (ImageButton) findViewById(R.id.register_imgback);
	}

	// 网络部分
	private void getHomeData(final Map<String, String> map) {
		String url = "http://www.app-server.example/ddpt/com.sylarex.client.user/client_user!DdptuserRegister";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject regist_jsonObject = new JSONObject(
									response.toString());
							// getString throws if flag is missing, which lands in the catch and
							// reports REQUES_FAIL with the exception.
							String flag = regist_jsonObject.getString("flag");

							// Each flag check is separate; a flag matching none leaves what at 0,
							// which no case in handler handles, so nothing visible happens.
							final Message message = new Message();
							if ("100100".equals(flag)) {
								// 数据请求成功
								message.what = REQUES_SUCCEED;
								// The user value is parsed again as JSON; dd, id and phone must
								// all be present, otherwise the catch reports failure instead of
								// success.
								JSONObject user = new JSONObject(
										regist_jsonObject.getString("user"));
								dd = user.getString("dd");
								userid = user.getString("id");
								phone = user.getString("phone");
							}
							if ("100300".equals(flag)) {
								// 手机号已被注册
								message.what = REQUES_FAIL_repeat;
							}
							if ("100200".equals(flag)) {
								// 数据请求失败
								message.what = REQUES_FAIL;
								message.obj = flag;
							}
							handler.sendMessage(message);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, e));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(request);
	}
}
