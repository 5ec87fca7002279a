/*
 * Logs a user in by phone and password and stores the session on success. The verify button checks
 * that both fields are non-empty, then posts the username text as both "ddptUser.phone" and
 * "ddptUser.dd", along with the password. The response listener reads the "flag" code; on success
 * it copies dd, id and phone from the "result" object into fields, then posts a message. The
 * handler writes those fields, plus a digest of the password, to preferences and opens the main
 * screen, or shows a toast for the other outcomes. The register and back buttons both finish this
 * screen.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends HttpJson {
	private Context mContext;
	private ImageButton imgbtn;
	private Button login_mainbtn_register, loging_verify;
	private EditText edit_usernam, edit_password;
	/**
	 * Set to true only in the handler's success branch, then saved as "login_flag".
	 */
	private boolean login_flag = false;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_NULL = 102;
	private RequestQueue requestQueue;
	/**
	 * Filled by the response listener just before it sends REQUES_SUCCEED; the handler reads them,
	 * so they must be set before that message is sent.
	 */
	private String dd = null;
	private String userid = null;
	private String phone = null;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				login_flag = true;
				PreferencesUtils.putBoolean(mContext, "login_flag", login_flag);
				PreferencesUtils.putString(mContext, "dd", dd);
				PreferencesUtils.putString(mContext, "userid", userid);
				PreferencesUtils.putString(mContext, "phone", phone);
				// The "psd" value is computed from the user id returned by the server and the
				// password still in the edit box, so the box must not be cleared before this runs.
				PreferencesUtils.putString(mContext, "psd", PreferencesUtils
						.digest(userid, edit_password.getText().toString()));
				// Resets "SetPayFlag" to false on every successful login.
				PreferencesUtils.putBoolean(mContext, "SetPayFlag", false);

				Toast.makeText(mContext, R.string.user_login_success,
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so going back from the main screen does not
				// return here.
				finish();
				break;
			case REQUES_FAIL:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				// msg.obj is either the flag code or, from the catch block, the exception object
				// itself; its toString is both shown and reported.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://api.service.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
						"LoginActivity");
				break;
			case REQUES_NULL:
				Toast.makeText(mContext, R.string.user_login_null,
						Toast.LENGTH_LONG).show();
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_main);
		// Assigned before the queue and the listeners so that toasts and intents have a context.
		mContext = LoginActivity.this;
		requestQueue = Volley.newRequestQueue(mContext);
		init();

		login_mainbtn_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 跳转到注册页面
				Intent intent = new Intent(mContext, RegistAcivity.class);
				startActivity(intent);
				// The register page replaces this screen rather than stacking on top of it.
				finish();
			}
		});
		imgbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		loging_verify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only empty input is rejected; whitespace-only text passes and is sent.
				if (edit_usernam.getText().length() == 0
						|| edit_password.getText().length() == 0) {
					Toast.makeText(mContext, "用户名或密码不能为空，请重新登录",
							Toast.LENGTH_LONG).show();
				} else {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("ddptUser.phone", edit_usernam.getText()
							.toString());
					maps.put("ddptUser.password", edit_password.getText()
							.toString());
					// The username text goes into both the phone field and the dd field.
					maps.put("ddptUser.dd", edit_usernam.getText().toString());
					getHomeData(maps);
				}
			}
		});
	}

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST,
				"http://api.service.example/ddpt/com.sylarex.client.user/client_user!DdptuserLogin",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response
									.toString());
							String code = json.getString("flag");
							// what defaults to 0, which the handler has no case for, so an unknown
							// flag code does nothing visible.
							Message message = new Message();
							if ("100100".equals(code)) {
								// "result" is read as a string and parsed again; a missing key, or
								// a missing dd, id or phone, throws, and the catch sends
								// REQUES_FAIL instead of success.
								JSONObject results = new JSONObject(json
										.getString("result"));
								dd = results.getString("dd");
								userid = results.getString("id");
								phone = results.getString("phone");
								message.what = REQUES_SUCCEED;
							}
							if ("100300".equals(code)) {
								message.what = REQUES_NULL;
							}
							if ("100200".equals(code)) {
								message.what = REQUES_FAIL;
								message.obj = code;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, e));
						}
					}
				}, new Response.ErrorListener() {
					// Transport errors bypass the handler: they show a toast and change no stored
					// state.
					public void onErrorResponse(VolleyError error) {
						Log.e("=====", error.toString());
						Toast.makeText(LoginActivity.this,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	private void init() {
		login_mainbtn_register = (Button) findViewById(R.id.login_mainbtn_register);
		loging_verify = (Button) findViewById(R.id.login_verify);
		edit_usernam = (EditText) findViewById(R.id.login_username_edit);
		edit_password = (EditText) findViewById(R.id.login_password_edit);
		imgbtn = (ImageButton) findViewById(R.id.login_imgback);
	}
}
