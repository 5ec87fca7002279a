/*
 * Screen that lets the user choose a sex with two radio buttons, posts it to the user-update
 * endpoint, and returns to account settings. The starting choice comes from the sex intent extra:
 * only the exact female value selects the woman button, and anything else, including a missing
 * extra, selects man. On confirm the choice is posted with Volley; the JSON flag in the response
 * becomes a Handler message that either navigates back or shows and reports the error. The back
 * button also opens AccountSetActivity and finishes.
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
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置性别
 */
public class SetSexActivity extends HttpJson {
	private Button btn;
	private RadioGroup radioGroup;
	private ImageButton imgbtn;
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Message codes shared by the response listener and the handler.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.set_sex);
		init();
		// context is assigned before the queue is built and before the click handlers can run.
		this.context = this;
		requestQueue = Volley.newRequestQueue(context);
		// 显示原来的性别
		if ("女".equals(getIntent().getStringExtra("sex"))) {
			// equals is called on the constant, so a missing extra falls through to the man button
			// without a null error.
			radioGroup.check(R.id.RadioButton_woman);
		} else {
			radioGroup.check(R.id.RadioButton_man);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any checked id other than the woman button maps to male; onCreate always checks
				// one button, so a choice is always present.
				String sex = radioGroup.getCheckedRadioButtonId() == R.id.RadioButton_woman ? "女" : "男";
				Map<String, String> map = new HashMap<String, String>();
				map.put("ddptDetail.sex", sex);
				// A fixed flag of 1 goes with every update, and the id comes from the account_id
				// preference, a different key from the one the safety screen reads.
				map.put("ddptDetail.flag", "1");
				map.put("ddptDetail.id", PreferencesUtils.getString(context, "account_id"));
				getHomeData(map);
			}
		});
		imgbtn.setOnClickListener(new View.OnClickListener() {  //返回按钮监听
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AccountSetActivity.class);
				startActivity(intent);
				SetSexActivity.this.finish();
			}
		});
	}

	private void init() {
		radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup1);
		btn = (Button) this.findViewById(R.id.SetSex_verifybtn);
		imgbtn = (ImageButton) this.findViewById(R.id.set_sex_imgback);
	}

	/**
	 * Success and failure both end here, keeping navigation and error display in one place.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// On success the settings screen is reopened and this one finished, so it leaves
				// the stack.
				Intent intent = new Intent(context, AccountSetActivity.class);
				startActivity(intent);
				SetSexActivity.this.finish();
				break;
			case REQUES_FAIL:
				// msg.obj is either the failure flag or the exception text; it is shown and
				// reported with UpdateUser_Ip and the screen name.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), HttpJson.UpdateUser_Ip, "SetSexActivity");
				break;
			default:
				break;
			}
		}
	};

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Method.POST, HttpJson.UpdateUser_Ip,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response.toString());
							// A missing flag key makes getString throw, so the catch reports the
							// exception.
							String resultCode = object.getString("flag");
							Message message = new Message();
							// Only two flags are handled; any other value leaves what at 0, which
							// the handler's default case ignores.
							if ("100100".equals(resultCode)) {
								message.what = REQUES_SUCCEED;
							}
							if ("100200".equals(resultCode)) {
								message.what = REQUES_FAIL;
								message.obj = resultCode;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// Parse failures reuse the REQUES_FAIL path with the exception text as
							// the message.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("=====", error.toString());
						// Network errors are shown directly and are not reported through
						// Error.sendError.
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_LONG).show();
					}
				}) {
			// The map built in the click handler becomes the POST form body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
