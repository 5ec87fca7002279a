/*
 * Lets the user change the account name and send it to the server. The confirm button reads the
 * text field, builds form fields with the name, flag 6 and the stored account_id, and passes them
 * to getHomeData, which queues a Volley POST. The response listener turns the JSON flag into a
 * Message for handler. On success handler opens AccountSetActivity and finishes this screen; on
 * failure it toasts the code and reports it through Error.sendError.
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

public class SetNameActivity extends HttpJson {
	private Button btn;  
	private String name = null;
	private EditText editText;
	private RequestQueue requestQueue;
	private ImageButton imgbtn;
	private Context context;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.set_name);	
		init();
		this.context = this;
		requestQueue = Volley.newRequestQueue(context);		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = editText.getText().toString();
				// An empty field shows a toast saying the name cannot be empty and sends nothing;
				// text of only spaces still counts as non-empty and is sent.
				if(name.length() != 0){
					//http请求
					Map<String, String> map=new HashMap<String, String>();
				    map.put("ddptDetail.name", name);
				    map.put("ddptDetail.flag", "6");
				    map.put("ddptDetail.id",PreferencesUtils.getString(context, "account_id"));
				    getHomeData(map);
				}else{
					Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Back starts AccountSetActivity explicitly and then finishes this screen.
		imgbtn.setOnClickListener(new View.OnClickListener() {  //返回按钮监听
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AccountSetActivity.class);
		        startActivity(intent);
		        SetNameActivity.this.finish();
			}
		});
	}
	private void init(){
		editText = (EditText) this.findViewById(R.id.set_name_edit);
		btn = (Button) this.findViewById(R.id.set_name_verifybtn);
		imgbtn = (ImageButton) this.findViewById(R.id.set_name_imgback);
	}
	/**
	 * Built in a field initializer on the main thread, so it runs there after the response
	 * listener posts a message.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				Intent intent = new Intent(context,AccountSetActivity.class);
		        startActivity(intent);
		        SetNameActivity.this.finish();
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://www.app-server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "SetNameActivity");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends map as the POST form body through getParams. Flag 100100 becomes success, and 100200
	 * becomes failure with the code as text. Any other flag leaves message.what at 0, which
	 * handleMessage's default branch ignores. A parse error or a missing flag goes to the failure
	 * branch with the exception text.
	 */
	private void getHomeData(final Map<String, String> map) {
		 
		StringRequest stringRequest = new StringRequest(Method.POST,"http://www.app-server.example/ddpt/com.sylarex.client.user/client_user!updateUserInformationData",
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
				handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
			}
		}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		// Transport errors only show a toast and post no Message, so the screen stays open.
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
