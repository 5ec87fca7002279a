/*
 * Sets a payment password for the first time or changes an existing one. onCreate first calls
 * getHomeData2 to query the server. Its listener records the answer in SetPayFlag, keeps any
 * stored password in psd, and tells handler to show or hide linearLayout. The confirm button
 * branches on SetPayFlag. A change checks the old password against psd on the device and calls
 * getHomeData1. A first set calls getHomeData. Each request turns the JSON flag into a Message
 * that handler acts on, either finishing with a toast or showing and reporting the failure code.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class SetPayPasswordActivity extends HttpJson {
	private Context context;
	private Button btn;
	private EditText psd_one;
	private EditText psd_two;
	private EditText psd_pas;
	private ImageButton imgbtn;
	/**
	 * Shown only when the query has set SetPayFlag; it is toggled when REQUES_SUCCEED_PAST_NULL
	 * arrives.
	 */
	private LinearLayout linearLayout;
	
	/**
	 * Holds zf_pass from the query, or the new password after a successful first set. The change
	 * branch compares the old-password field against it.
	 */
	private String psd = null;
	
	private RequestQueue requestQueue;  
	private static final int REQUES_SUCCEED = 100;
    private static final int REQUES_FAIL = 101;
    private static final int REQUES_SUCCEED_PAST = 102;
    private static final int REQUES_SUCCEED_PAST_NULL = 103;
    
	/**
	 * Set by the query response and read by the click handler and handleMessage, all on the main
	 * thread.
	 */
	private boolean SetPayFlag = false;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.set_pay_password);
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);			
		// Back here only finishes this screen.
		imgbtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				SetPayPasswordActivity.this.finish();
		}
		});  
		// The query is sent once each time the screen is created. Until its response arrives
		// SetPayFlag stays false, so a click in that window takes the first-time branch.
		Map<String, String> map=new HashMap<String, String>();
	    map.put("ddptPassaccount.userid",PreferencesUtils.getString(context, "userid"));//userid
		getHomeData2(map);
		 btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				// Change branch: the checks run in order (fields non-empty, old equals psd, new
				// equals confirm, then length of at least 6), and the first failure shows its
				// toast and sends nothing. For example, stored "123456", old "123456" and new
				// "abc12" twice pass the first three checks and fail on length, since 5 < 6.
				if(SetPayFlag == true){ //判断是否设置过支付密码
					// The old-password field is not checked for emptiness here. An empty entry
					// fails the next comparison instead, because psd must be non-empty to get past
					// this line.
					if(psd_one.getText().length() != 0 && psd.length() != 0 && psd_two.getText().length() != 0){ //不为空
						if(psd_pas.getText().toString().equals(psd)){ //验证密码是否输入正确
							if(psd_one.getText().toString().equals(psd_two.getText().toString())){ //密码与确认密码一致
								if(psd_one.getText().length() >= 6){ //密码长度大于等于6位
									Map<String, String> map=new HashMap<String, String>();
								    map.put("ddptPassaccount.zf_pass", psd_one.getText().toString()); //新密码
								    map.put("ddptPassaccount.userid",PreferencesUtils.getString(context, "userid"));//userid
									getHomeData1(map);
								}else{
									Toast.makeText(context, "支付密码必须6位以上", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "支付密码与确认密码不一致", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "原支付密码输入有误", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "密码输入不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					// First-time branch: no old password is needed. The new password must be
					// non-empty, match the confirmation and be at least 6 characters, with no
					// upper limit.
					if(psd_one.getText().length() != 0){ //不为空
						if(psd_one.getText().toString().equals(psd_two.getText().toString())){ //密码与确认密码一致
							if(psd_one.getText().length() >= 6){ //密码长度大于等于6位
								Map<String, String> map=new HashMap<String, String>();
							    map.put("ddptPassaccount.zf_pass", psd_one.getText().toString()); //新密码
							    map.put("ddptPassaccount.userid",PreferencesUtils.getString(context, "userid"));//userid
								getHomeData(map);
							}else{
								Toast.makeText(context, "支付密码必须6位以上", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "支付密码与确认密码不一致", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "密码输入不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				
		}
		});
		
	}

	private void init(){
		psd_pas = (EditText) findViewById(R.id.SetPayPassword_editpast);
		psd_one = (EditText) findViewById(R.id.SetPayPassword_editone);
		psd_two = (EditText) findViewById(R.id.SetPayPassword_edittwo);
		btn = (Button) findViewById(R.id.SetPayPassword_verifybtn);
		linearLayout=(LinearLayout) findViewById(R.id.set_pay_password_lin);
		imgbtn = (ImageButton) this.findViewById(R.id.set_pay_password_imgback);
	}
	/**
	 * Created by a field initializer on the main thread; each of the three requests' listeners
	 * posts here.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				Toast.makeText(context, "支付密码设置成功", Toast.LENGTH_SHORT).show();
				SetPayPasswordActivity.this.finish();
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://www.app-server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "SetPayPasswordActivity");
				break;
			case REQUES_SUCCEED_PAST:
				Toast.makeText(context, "支付密码修改成功", Toast.LENGTH_SHORT).show();
				SetPayPasswordActivity.this.finish();
				break;
			// Posted for both flag 100300 and flag 100100 of the query. SetPayFlag is already
			// updated when the message is posted, so the visibility follows the latest answer.
			case REQUES_SUCCEED_PAST_NULL:
				if(SetPayFlag == true){ //有密码
					linearLayout.setVisibility(View.VISIBLE);
				}else{ //没有密码
					linearLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Insert request for a first-time set, with map sent as form fields. On 100100 it also copies
	 * the new password into psd before posting success. Flag 100200 becomes failure with the code
	 * as text; any other flag leaves what at 0, which handleMessage ignores.
	 */
	private void getHomeData(final Map<String, String> map) {
		//账户
		StringRequest stringRequest = new StringRequest(Method.POST,"http://www.app-server.example/ddpt/com.sylarex.client.account/account!accountDdptPassaccountInsert",
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject object = new JSONObject(response.toString());
				String resultCode = object.getString("flag");
				Log.i("ddpt", object.toString());
				Message message=new Message();
				if ("100100".equals(resultCode)) {
					psd = psd_one.getText().toString();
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
				handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
			}
		}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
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
	
	/**
	 * Update request for changing an existing pay password. Success posts REQUES_SUCCEED_PAST,
	 * which shows its own toast and finishes; other flags are handled as in getHomeData.
	 */
	private void getHomeData1(final Map<String, String> map) {
		//账户
		StringRequest stringRequest = new StringRequest(Method.POST,"http://www.app-server.example/ddpt/com.sylarex.client.account/account!accountDdptPassaccountUpdate",
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject object = new JSONObject(response.toString());
				String resultCode = object.getString("flag");
				Message message=new Message();
				if ("100100".equals(resultCode)) {
					message.what=REQUES_SUCCEED_PAST;								
				}
	
				if ("100200".equals(resultCode)) {
					message.what=REQUES_FAIL;
					message.obj=resultCode;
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
	
	/**
	 * Query request. Flag 100300 clears SetPayFlag. Flag 100100 sets it, and because "result" is
	 * itself a JSON string, it is parsed again to read zf_pass into psd. Both flags post
	 * REQUES_SUCCEED_PAST_NULL, and 100200 posts failure. A parse error or a missing field posts
	 * failure with the exception text.
	 */
	private void getHomeData2(final Map<String, String> map) {
		//账户
		StringRequest stringRequest = new StringRequest(Method.POST,"http://www.app-server.example//"+"ddpt/com.sylarex.client.account/account!accountDdptPassaccountQuery",
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject object = new JSONObject(response.toString());
				String resultCode = object.getString("flag");
				Message message=new Message();
				if ("100300".equals(resultCode)) {
					message.what=REQUES_SUCCEED_PAST_NULL;
					SetPayFlag = false;
				}
				if ("100100".equals(resultCode)) {
					SetPayFlag = true;
					message.what=REQUES_SUCCEED_PAST_NULL;
					JSONObject result = new JSONObject(object.getString("result"));
					psd = result.getString("zf_pass");
				}
	
				if ("100200".equals(resultCode)) {
					message.what=REQUES_FAIL;
					message.obj=resultCode;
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
			// On a transport error only a toast is shown; no Message is posted, so linearLayout
			// keeps its layout visibility and SetPayFlag keeps its current value.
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
