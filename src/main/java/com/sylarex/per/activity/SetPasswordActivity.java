/*
 * Changes the login password after checking the old one against a digest stored on the device. The
 * confirm handler checks the three fields in order and compares PreferencesUtils.digest(userid,
 * old) with the saved "psd" preference. Only if that matches does it call getHomeData to POST the
 * new password with the stored phone, dd and userid. The response listener turns the JSON flag
 * into a Message for handler. On success handler overwrites "psd" with the new password's digest,
 * opens AccountSetActivity and finishes; transport errors are only toasted.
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

public class SetPasswordActivity extends HttpJson {
	private Button btn;
	private Context context;
	private RequestQueue requestQueue;  
	private EditText edit_psd_one;
	private EditText edit_psd_two;
	private EditText edit_psd_past;
	private ImageButton imgbtn;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setpassword);
		// context is set before init() and before the queue, because Volley.newRequestQueue needs
		// it.
		this.context=this;
		init();	
		requestQueue = Volley.newRequestQueue(context);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first failing check shows its own toast and stops the click, and the digest
				// comparison runs last. For example, an old password "abc123" with a new one
				// "12345" fails the length check before the two new fields are compared.
				if(edit_psd_past.getText().length() != 0){
					// Both limits are inclusive: 6 and 10 characters pass, 5 and 11 fail.
					if(edit_psd_one.getText().length() >= 6 && edit_psd_one.getText().length() <= 10){
						if(edit_psd_one.getText().toString().equals(edit_psd_two.getText().toString())){
							// The old password is not sent to the server. It is digested with the
							// stored userid and matched against the saved "psd" value, so that
							// preference must already hold a digest made the same way.
							if(PreferencesUtils.digest(PreferencesUtils.getString(context, "userid"), edit_psd_past.getText().toString()).equals(PreferencesUtils.getString(context, "psd"))){ //验证旧密码输入成功
								Map<String, String> map=new HashMap<String, String>();
								// The new password is sent as typed; only the copy kept on the
								// device is stored as a digest.
								map.put("ddptUser.password", edit_psd_one.getText().toString());	//新密码
								map.put("ddptUser.phone",PreferencesUtils.getString(context, "phone"));     //电话号码
			                    map.put("ddptUser.dd",PreferencesUtils.getString(context, "dd"));              //dd		                    
			                    map.put("ddptUser.id", PreferencesUtils.getString(context, "userid")); 	//userid				                    				                    
								getHomeData(map);
								
								
							}else{
								Toast.makeText(context, "旧密码输入错误", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "新密码与确认密码要一致", Toast.LENGTH_SHORT).show();
						}					
					}else{			
						Toast.makeText(context, "用户密码必须是6位数以上10位数以下", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "请输入旧密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AccountSetActivity.class);
		        startActivity(intent);
		        SetPasswordActivity.this.finish();
			}
		});
	}

	/**
	 * Created by a field initializer on the main thread and runs there once the response listener
	 * posts a message.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// Saves the new digest so the next change is checked against it. It reads
				// edit_psd_one at this moment, so the field must still hold the text that was
				// sent.
				PreferencesUtils.putString(context, "psd", PreferencesUtils.digest(PreferencesUtils.getString(context, "userid"), edit_psd_one.getText().toString()));
				Intent intent = new Intent(context,AccountSetActivity.class);
		        startActivity(intent);
		        SetPasswordActivity.this.finish();
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://www.app-server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "SetPasswordActivity");
				break;
			default:
				break;
			}
		}
	};
	
	private void init() {
		edit_psd_past = (EditText) this.findViewById(R.id.SetPassword_editpast);
		edit_psd_one = (EditText) this.findViewById(R.id.SetPassword_editone);
		edit_psd_two = (EditText) this.findViewById(R.id.SetPassword_edittwo);
		btn = (Button) this.findViewById(R.id.SetPassword_verifybtn);
		imgbtn = (ImageButton) this.findViewById(R.id.set_password_imgback);
	}

	/**
	 * Posts map as form fields through getParams. Flag 100100 becomes success, and 100200 becomes
	 * failure with the code as text. Any other flag leaves what at 0, so nothing happens. On a
	 * parse error the exception object itself becomes msg.obj, and handleMessage calls toString on
	 * it.
	 */
	private void getHomeData(final Map<String, String> map) {
		 
		StringRequest stringRequest = new StringRequest(Method.POST,"http://www.app-server.example/ddpt/com.sylarex.client.user/client_user!updateUserPasswordData",
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject object = new JSONObject(response.toString());
				String resultCode = object.getString("flag");
				Message message=new Message();
				if ("100100".equals(resultCode)) {
					message.what=REQUES_SUCCEED;								
				}
	
				if ("100200".equals(resultCode)) {
					message.what=REQUES_FAIL;
					message.obj=resultCode;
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
		// Transport errors show a toast but post nothing, so the screen stays open.
		Log.e("=====", error.toString());
		Toast.makeText(context, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_LONG).show();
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
