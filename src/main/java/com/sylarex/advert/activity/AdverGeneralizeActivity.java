/*
 * Lets the user create a promotion for an ad, or edit an existing one, using name, link, address
 * and description fields. initView reads the ad id and a one-shot "updateAdv" flag from
 * preferences. In edit mode it loads the stored promotion to prefill the form and keep its id.
 * releaseAdv validates the form and sends an insert or an update. requestData's tag decides what
 * the response callback does and which message handler receives.
 */
package com.sylarex.advert.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**广告推广*/
public class AdverGeneralizeActivity extends Activity implements View.OnClickListener {
	private EditText expandName;  //推广名称
	private EditText expandUrl;   //推广地址
	private EditText expandAddress;   //推广地址
	private EditText expandHint; //推广内容
	private Button reButton; //发布广告
	private LinearLayout backLayout; //返回
	private Context mContext;
	private CustomDialog dialog;
	private RequestQueue requestQueue;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_GENERALIZE_SUCCEED = 200;
	private static final int REQUES_ALTER_SUCCEED = 300;
	/**
	 * True when editing an existing promotion, false when creating one; fixed for the life of the
	 * screen once initView reads it.
	 */
	private boolean upOrUpdate=false;
	/**
	 * Id of the promotion being edited, set only when the prefill response arrives; the update
	 * request sends it.
	 */
	private String alterId;
	/**
	 * Ad id from preferences, used both to look up an existing promotion and to link a new one.
	 */
	private String advId;
	private static final int REQUES_FAIL=101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adver_generalize);
		mContext=this;
		initView();
	}
	
	private void initView(){
		requestQueue=Volley.newRequestQueue(mContext);
		dialog = new CustomDialog(mContext, R.layout.loadinglayout,R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true); 
		advId=PreferencesUtils.getString(mContext, "advId");
		upOrUpdate=PreferencesUtils.getBoolean(mContext, "updateAdv", false);
		
		expandName=(EditText) findViewById(R.id.expand_name);
		expandUrl=(EditText) findViewById(R.id.expand_url);
		expandAddress=(EditText) findViewById(R.id.expand_address);
		expandHint=(EditText) findViewById(R.id.expand_hint);
		reButton=(Button) findViewById(R.id.release_button);
		backLayout=(LinearLayout) findViewById(R.id.adv_expand_back);
		reButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		if(upOrUpdate){
			// Clears the stored flag at once, so the next launch opens in create mode unless the
			// flag is set again.
			PreferencesUtils.putBoolean(mContext, "updateAdv", false);
			Map<String,String> map=new HashMap<>();
			map.put("ddptSpread.a_id", advId);
			// Tag 2 loads the existing promotion; no loading dialog is shown for this request.
			requestData(map, "http://www.app.example//ddpt/com.sylarex.client.issue/issue!issueSelectSpreadByAidData", 2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adv_expand_back:
			finish();
			break;
		case R.id.release_button:
			releaseAdv();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 广告发布
	 */
	private void releaseAdv(){
		// Checks name, address and description in that order and toasts the first empty one. The
		// link field is not checked and is sent even when empty.
		if (TextUtils.isEmpty(expandName.getText().toString())) {
			Toast.makeText(mContext, "推广名称不能为空!", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(expandAddress.getText().toString())) {
			Toast.makeText(mContext, "推广地址不能为空!", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(expandHint.getText().toString())) {
			Toast.makeText(mContext, "推广提示不能为空!", Toast.LENGTH_SHORT).show();
		}else {
			dialog.show();
			Map<String, String> map=new HashMap<>();
			map.put("ddptSpread.tg_name", expandName.getText().toString());
            map.put("ddptSpread.tg_link", expandUrl.getText().toString());
            map.put("ddptSpread.tg_describe", expandHint.getText().toString());
            map.put("ddptSpread.address", expandAddress.getText().toString());
            // An update sends the promotion's own id with tag 3; a create sends the ad id with tag
            // 1.
            if (upOrUpdate) {
            	map.put("ddptSpread.id", alterId);
            	requestData(map, "http://www.app.example//ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceUpdate", 3);
			}else {
				map.put("ddptSpread.a_id", advId);
				requestData(map, "http://www.app.example//ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceInsert", 1);
			}
		}
	}
	
	/**
	 * tag selects how the response is handled: 1 create, 2 prefill, 3 update.
	 */
	private void requestData(final Map<String,String> map,String url, final int tag){
		StringRequest  stringRequest=new StringRequest (Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A new Message has what 0, which handler ignores. The prefill branch
						// never sets what, so a successful prefill sends a no-op message.
						Message message=new Message();
						try {
							Log.e("AdverReleaseFirstep_result", response);
							JSONObject object=new JSONObject(response.toString());
							String resultCode=object.getString("flag");
							if("100100".equals(resultCode)){
								if(tag==1){
									message.what=REQUES_SUCCEED;
								}else if(tag==2){
									// Fills the form directly in the callback, which runs on the
									// main thread. A missing result object or a missing key throws
									// JSONException and takes the failure path.
									JSONObject data=object.getJSONObject("result");
									String address=data.getString("address");
									String name=data.getString("tg_name");
									String link=data.getString("tg_link");
									String describe=data.getString("tg_describe");
									alterId=data.getString("id");
									expandName.setText(name);
									expandUrl.setText(link);
									expandAddress.setText(address);
									expandHint.setText(describe);
								}else if(tag==3){
									message.what=REQUES_ALTER_SUCCEED;
								}
							}else{
								// Failures pass the raw flag value on as the toast text.
								message.what=REQUES_FAIL;
								message.obj=resultCode;
							}
							
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							message.what=REQUES_FAIL;
							message.obj=String.valueOf(e);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {

					@SuppressLint("ShowToast") @Override
					public void onErrorResponse(VolleyError error) {
						// Network errors dismiss the dialog and show a toast but send no message,
						// so no error report is made.
						dialog.dismiss();
						Toast.makeText(mContext, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	Handler handler=new Handler(){
		@SuppressLint("SimpleDateFormat") 
		public void handleMessage(android.os.Message msgMessage) {
			switch (msgMessage.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				// After a create, opens MainActivity and closes this screen.
				Toast.makeText(mContext, "广告发布成功！", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
				AdverGeneralizeActivity.this.finish();
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				Toast.makeText(mContext, msgMessage.obj.toString(), Toast.LENGTH_SHORT).show();
				// The error report is tagged with the insert endpoint and this class name for
				// every request type.
				com.sylarex.base.util.Error.sendError(msgMessage.obj.toString(), "http://www.app.example//ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceInsert", "AdverGeneralizeActivity");
				break;
			case REQUES_ALTER_SUCCEED:
				dialog.dismiss();
				Toast.makeText(mContext, "广告修改成功！", Toast.LENGTH_SHORT).show();
				// After an update, closes this screen without starting MainActivity, returning to
				// the screen that launched it.
				AdverGeneralizeActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};
}
