/*
 * Account settings screen: onCreate reads the saved userid and sends two independent POST
 * requests, one for profile details and one for password grade and security question. Each
 * response listener parses the JSON, stores the values in fields and posts a message code. The
 * Handler then copies those fields into the text views and saves the returned ids to preferences.
 * Because either reply may arrive first, each message code updates only its own views. Item
 * methods open editor screens and finish this one, and the logout button clears the saved login
 * state before opening MainActivity.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

/*
 * 个人设置
 */
public class AccountSetActivity extends HttpJson {
	private ImageButton imgbtn;
	private TextView account_set_dd;
	private TextView account_set_sex;
	private TextView account_set_birthday;
	private TextView account_set_age;
	private TextView account_set_industry;
	private TextView account_set_name;
	private TextView account_set_password;
	private TextView account_set_secure;
	private Button exitbtn;
	private Button btn_back;

	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Filled by the response listeners and read by the Handler and by account_set_sex_item; they
	 * stay null until the matching reply succeeds.
	 */
	private String dd = null;
	private String sex = null;
	private String birthday = null;
	private String age = null;
	private String name = null;
	private String industry = null;
	private String pwd_grade = null;
	private String problem = null;
	private String id = null;
	private String iid = null;
	private String userid = null;
	/**
	 * Message codes: REQUES_SUCCEED for details, REQUES_SUCCEED_SAFETY for security info,
	 * REQUES_FAIL for either request's failure.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_SUCCEED_SAFETY = 102;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_set);
		init();
		context = this;
		// context must be set before the queue is built and before any listener uses it.
		requestQueue = Volley.newRequestQueue(context);
		userid = PreferencesUtils.getString(context, "userid");
		
		// 网络请求获取数据
		Map<String, String> map = new HashMap<String, String>();
		// Both requests send the same userid, under a different form field prefix for each
		// endpoint.
		map.put("ddptDetail.userid", userid);
		getHomeData(map);

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ddptSafety.userid", userid);
		getHomeData1(maps);

		imgbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts MainActivity without finishing this screen, so it stays on the back
				// stack.
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
			}
		});
		exitbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// TODO 退出登录操作
				PreferencesUtils.putBoolean(context, "login_flag", false);
				PreferencesUtils.putString(context, "dd", "");
				PreferencesUtils.putString(context, "userid", "");
				PreferencesUtils.putString(context, "psd", "");
				PreferencesUtils.putBoolean(context, "SetPayFlag", false);
				
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	// 获取账户安全信息（密码等级、密保问题）
	private void getHomeData1(final Map<String, String> map) {

		StringRequest request = new StringRequest(Method.POST,
				"http://www.service.example/ddpt/com.sylarex.client.user/client_userSafety!client_userSelectSafety",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// 把Json对象解析，根据返回码，推动UI界面的回调
							JSONObject jsonObject = new JSONObject(
									response.toString());
							String activationCode = jsonObject
									.getString("flag");
							// If the flag is neither "100100" nor "100200", what stays 0, a code
							// the Handler ignores, so nothing is shown.
							Message message = new Message();
							if ("100100".equals(activationCode)) {
								JSONObject result = new JSONObject(
										jsonObject.getString("result"));
								pwd_grade = result.getString("pwd_grade");
								iid = result.getString("id");
								problem = result.getString("problem");

								// An empty value or the literal text "null" shows as 未设置, anything
								// else as 已设置, so the question itself is never displayed.
								if (problem.length() == 0 || problem == null
										|| problem.equals("null")) {
									problem = "未设置";
								} else {
									problem = "已设置";
								}

								// Colors the grade text: 高级 red, 中级 orange, 低级 blue; any other
								// grade keeps the layout's color. This runs in the listener,
								// before the Handler sets the text.
								if (pwd_grade.equals("高级")) {
									int mycolor = getBaseContext()
											.getResources().getColor(
													R.color.red);
									account_set_password.setTextColor(mycolor);
								}
								if (pwd_grade.equals("中级")) {
									int mycolor = getBaseContext()
											.getResources().getColor(
													R.color.orange);
									account_set_password.setTextColor(mycolor);
								}
								if (pwd_grade.equals("低级")) {
									int mycolor = getBaseContext()
											.getResources().getColor(
													R.color.blue);
									account_set_password.setTextColor(mycolor);
								}

								message.what = REQUES_SUCCEED_SAFETY;
							}
							if ("100200".equals(activationCode)) {
								message.what = REQUES_FAIL;
								message.obj = activationCode;
							}
							handler.sendMessage(message);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("=====", arg0.toString());
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(arg0),
								Toast.LENGTH_LONG).show();
					}
				}) {

			// Volley calls this to build the POST body, encoding the captured map as form fields.
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				return map;
			};
		};

		requestQueue.add(request);
	}

	// 获取账户详细资料
	private void getHomeData(final Map<String, String> map) {

		StringRequest request = new StringRequest(Method.POST,
				"http://www.service.example/ddpt/com.sylarex.client.user/client_user!ddptDetailQuery", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// 把Json对象解析，根据返回码，推动UI界面的回调
							JSONObject jsonObject = new JSONObject(
									response.toString());
							String activationCode = jsonObject
									.getString("flag");
							Message message = new Message();
							if ("100100".equals(activationCode)) {
								JSONObject jsobj = new JSONObject(
										jsonObject.getString("result"));
								// i_name from the reply is kept as industry; id is saved to
								// preferences later in the Handler.
								dd = jsobj.getString("dd");
								sex = jsobj.getString("sex");
								birthday = jsobj.getString("birthday");
								age = jsobj.getString("age");
								name = jsobj.getString("name");
								industry = jsobj.getString("i_name");
								id = jsobj.getString("id");
								message.what = REQUES_SUCCEED;
							}
							// Same outcome mapping as the security request: 100100 success, 100200
							// failure, any other flag ignored.
							if ("100200".equals(activationCode)) {
								message.what = REQUES_FAIL;
								message.obj = activationCode;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("=====", arg0.toString());
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(arg0),
								Toast.LENGTH_LONG).show();
					}
				}) {

			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				return map;
			};
		};

		requestQueue.add(request);
	}

	/**
	 * Runs on the main thread, so view updates and preference writes happen there in the order the
	 * two replies arrive.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				account_set_dd.setText(dd);
				account_set_sex.setText(sex);
				account_set_birthday.setText(birthday);
				account_set_age.setText(age);
				account_set_industry.setText(industry);
				account_set_name.setText(name);
				// The details id is stored as account_id and the security record id as
				// account_iid, so the two never overwrite each other.
				PreferencesUtils.putString(context, "account_id", id);
				break;
			case REQUES_SUCCEED_SAFETY:
				account_set_password.setText(pwd_grade);
				account_set_secure.setText(problem);
				PreferencesUtils.putString(context, "account_iid", iid);

				break;

			case REQUES_FAIL:
				// msg.obj is the server flag or an exception's text; it is shown and then reported
				// with a fixed URL and this class name.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				String err=msg.obj.toString();
				com.sylarex.base.util.Error.sendError(err,
						"http://www.service.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "AccountSetActivity");
				break;
			}
		};
	};

	/**
	 * Must run before onCreate attaches listeners, since they use these fields.
	 */
	private void init() {
		// TODO 从xml中引入组件，完成初始化
		account_set_dd = (TextView) findViewById(R.id.account_set_dd);
		account_set_sex = (TextView) findViewById(R.id.account_set_sex);
		account_set_birthday = (TextView) findViewById(R.id.account_set_birthday);
		account_set_age = (TextView) findViewById(R.id.account_set_age);
		account_set_industry = (TextView) findViewById(R.id.account_set_industry);
		account_set_name = (TextView) findViewById(R.id.account_set_name);
		account_set_password = (TextView) findViewById(R.id.account_set_password);
		account_set_secure = (TextView) findViewById(R.id.account_set_secure);
		imgbtn = (ImageButton) findViewById(R.id.doudou_account_set_imgback);
		exitbtn = (Button) findViewById(R.id.account_exit_login);
		btn_back = (Button) findViewById(R.id.duoduo_coupon_record);
	}

	/**
	 * Passes the current sex value, which is null if the details reply has not arrived yet.
	 */
	public void account_set_sex_item(View view) {
		Intent intent = new Intent(context, SetSexActivity.class);
		intent.putExtra("sex", sex);
		startActivity(intent);
		// Each item method finishes this screen after starting its editor, so it is not kept on
		// the back stack.
		finish();
	}

	public void account_set_birthday_item(View view) {
		Intent intent = new Intent(context, SetBirthdayActivity.class);
		startActivity(intent);
		finish();
	}

	public void account_set_industry_item(View view) {
		Intent intent = new Intent(context, SetIndustryActivity.class);
		startActivity(intent);
		finish();
	}

	public void account_set_name_item(View view) {
		Intent intent = new Intent(context, SetNameActivity.class);
		startActivity(intent);
		finish();
	}

	public void account_set_password_item(View view) {
		Intent intent = new Intent(context, SetPasswordActivity.class);
		startActivity(intent);
		finish();
	}

	public void account_set_secure_item(View view) {
		Intent intent = new Intent(context, SetSafetyActivity.class);
		startActivity(intent);
		finish();
	}
}
