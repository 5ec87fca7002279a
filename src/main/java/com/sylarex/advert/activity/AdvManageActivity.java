/*
 * Shows the signed-in user's published ads in a list fetched from the server. onCreate reads the
 * stored user id and builds the request queue and loading dialog; then initView and onResume each
 * post that id through requestData. The Volley response callback parses the JSON and lets getData
 * replace the shared advPutDatas list. Only after that does it send a message to handler, which
 * binds the list to a new adapter or shows a toast. Failure messages carry their reason string in
 * obj.
 */
package com.sylarex.advert.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.adapter.AdvManageAdapter;
import com.sylarex.advert.entity.AdvManageData;
import com.sylarex.advert.entity.AdvPutData;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 广告管理*/
public class AdvManageActivity  extends Activity {
	private ListView manageListView;     //广告管理列表
	private ImageView backImageView;
	/**
	 * Replaced wholesale by getData and never appended to, so each successful fetch shows only the
	 * latest rows.
	 */
	private List<AdvPutData> advPutDatas=new ArrayList<AdvPutData>();
	private Context mContext;
	private String userId;
	private AdvManageAdapter advManageAdapter;
	private CustomDialog dialog;
	private RequestQueue requestQueue;
	/**
	 * Message codes the response callback sends to handler; REQUES_FAIL messages carry a reason
	 * string in obj.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL=101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.adv_manage);
		  mContext=this;
		  // Read once here and reused by every request this screen makes.
		  userId=PreferencesUtils.getString(mContext, "userid");
		  requestQueue=Volley.newRequestQueue(mContext);
		  dialog = new CustomDialog(mContext, R.layout.loadinglayout,R.style.Theme_dialog);
		  dialog.setCanceledOnTouchOutside(true); 
		  initView();
	}
	
	private void initView(){
		manageListView=(ListView) findViewById(R.id.adv_manage_listview);
		backImageView=(ImageView) findViewById(R.id.adv_manage_back);
		Map<String, String> map=new HashMap<String,String>();
		map.put("ddptAdvertising.userid", userId);
		// This fetch and the one in onResume both run when the screen first opens, because
		// onResume follows onCreate.
		requestData(map, "http://www.app.example//ddpt/com.sylarex.client.issue/issue!issuePagerSelectAdvertisings");
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Posts map as form parameters to url. Volley delivers both callbacks on the main thread, so
	 * the handler message is queued and processed after the current callback returns.
	 */
	private void requestData(final Map<String,String> map,String url){
		StringRequest  stringRequest=new StringRequest (Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message message=new Message();
						try {
							Log.e("AdvManageActivity", response);
							JSONObject object=new JSONObject(response.toString());
							String resultCode=object.getString("flag");
							// Only a flag equal to this string takes the success path; any other
							// flag is sent to handler as the failure text, which is what the user
							// then sees.
							if("100100".equals(resultCode)){
								getData(object);
								message.what=REQUES_SUCCEED;
							}else{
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
						dialog.dismiss();
						Toast.makeText(mContext, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_SHORT).show();
					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Returning the captured map makes Volley send these pairs as the POST body.
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Deserializes the whole response into AdvManageData. The list is replaced only when rows is
	 * non-null, and any parse exception is swallowed. In either case the previous list stays, and
	 * handler still takes the success path.
	 */
	private void getData(JSONObject object){
		try {
			BaseEntity data=JacksonUtils.parseFromJackson(object.toString(), AdvManageData.class);
			AdvManageData infos=null;
			if(data!=null && data instanceof AdvManageData){
				infos=(AdvManageData) data;
				if(infos.getRows()!=null){
					advPutDatas=infos.getRows();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler=new Handler(){
		@SuppressLint("SimpleDateFormat") 
		public void handleMessage(android.os.Message msgMessage) {
			switch (msgMessage.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				// An empty or null list leaves any adapter already set in place and only shows the
				// "no ads published yet" toast.
				if(advPutDatas!=null && advPutDatas.size()>0){
					advManageAdapter=new AdvManageAdapter(mContext, advPutDatas);
					manageListView.setAdapter(advManageAdapter);
				}else{
					Toast.makeText(mContext, "暂未发布广告！", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				Toast.makeText(mContext, msgMessage.obj.toString(), Toast.LENGTH_SHORT).show();
				// Reports the failure text, together with the endpoint and this class name,
				// through the app's error reporter.
				com.sylarex.base.util.Error.sendError(msgMessage.obj.toString(), "http://www.app.example//ddpt/com.sylarex.client.issue/issue!issuePagerSelectAdvertisings", "AdvManageActivity");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 刷新
	 */
	@Override
	protected void onResume() {
		// Re-fetches each time the screen comes back to the foreground, so the list reflects the
		// server's current state.
		super.onResume();
		Map<String, String> map=new HashMap<String,String>();
		map.put("ddptAdvertising.userid", userId);
		requestData(map, "http://www.app.example//ddpt/com.sylarex.client.issue/issue!issuePagerSelectAdvertisings");
	}
}
