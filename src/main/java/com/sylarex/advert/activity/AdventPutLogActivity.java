/*
 * Shows the user's ad placement log as a paged list with pull-to-refresh and pull-to-load-more.
 * requestData asks for ten rows of a given page. The response callback appends each parsed page to
 * advPutLogDatas and messages handler. handler's getData either builds a fresh adapter (first
 * page, xStutas true) or updates the existing one. refresh and loadMore wait two seconds, then
 * reset or advance the static page counter refreshCnt before requesting; finish resets it to 1.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.adapter.AdvPutLogAdapter;
import com.sylarex.advert.entity.AdvPutLog;
import com.sylarex.advert.entity.AdvPutLogData;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.base.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 广告投放日志*/
public class AdventPutLogActivity extends Activity implements View.OnClickListener {
	private XListView listView;  //广告列表
	private LinearLayout backLayout; //返回
	private Context mContext;
	/**
	 * Holds only the most recent page; getData reads its size to decide whether more pages may
	 * exist.
	 */
	private List<AdvPutLogData> data;
	private CustomDialog dialog;
	private RequestQueue requestQueue;
	private String  userId;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL=101;
	/**
	 * Static, so it outlives any one instance of this activity; finish puts it back to 1.
	 */
	private static int refreshCnt = 1;
	/**
	 * Every page loaded since the last refresh, in arrival order; this is the list the adapter
	 * shows.
	 */
	private List<AdvPutLogData> advPutLogDatas=new ArrayList<>();
	private AdvPutLogAdapter adapter;
	/**
	 * True means the next successful response is treated as a first page and gets a new adapter;
	 * false means the existing adapter is updated with the grown list.
	 */
	private boolean xStutas=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adv_put_log);
		mContext=this;
		requestQueue = Volley.newRequestQueue(mContext);
		userId=PreferencesUtils.getString(mContext, "userid");
		initView();
	}
	
	private void initView(){
		dialog = new CustomDialog(mContext, R.layout.loadinglayout,R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true); 
		// Shown before the first request; handler dismisses it on success or failure, and the
		// error listener dismisses it on network errors.
		dialog.show();
		listView=(XListView) findViewById(R.id.put_listview);
		backLayout=(LinearLayout) findViewById(R.id.log_back);
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a first page comes back full.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(date());
		listView.setXListViewListener(listener);
		backLayout.setOnClickListener(this);
		requestData(refreshCnt);
	}

	private void requestData(int page){
		Map<String, String> map=new HashMap<>();
		map.put("ddptDetailUserCode.id", userId);
		// The page size of 10 must match the threshold that getData checks.
		map.put("rows","10");
		// The page number goes out as text, e.g. page 3 is sent as "3".
		map.put("page", page+"");
		getDataRequest(map);
	}
	
	private void getDataRequest(final Map<String,String> map){
	StringRequest  stringRequest=new StringRequest (Request.Method.POST, "http://www.app.example//ddpt/com.sylarex.client.roll/roll!rollDdptdetailusercodeQuery",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message message=new Message();
						try {
							Log.e("advputdate===", response);
							JSONObject object=new JSONObject(response.toString());
							String resultCode=object.getString("flag");
							if("100100".equals(resultCode)){
								BaseEntity data=JacksonUtils.parseFromJackson(object.toString(), AdvPutLog.class);
								AdvPutLog infos=null;
								if(data!=null && data instanceof AdvPutLog){
									infos=(AdvPutLog) data;
								}
								if(infos!=null){
									AdventPutLogActivity.this.data=new ArrayList<>();
									AdventPutLogActivity.this.data=infos.getResult();
									// Appends rather than replaces, so pages accumulate; refresh
									// clears the list before asking for page 1 again.
									advPutLogDatas.addAll(AdventPutLogActivity.this.data);
								}
								message.what=REQUES_SUCCEED;
							}else{
								message.what=REQUES_FAIL;
								message.obj=resultCode;
							}
							
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							message.what=REQUES_FAIL;
							message.obj=String.valueOf(e);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {

					@SuppressLint("ShowToast") @Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sssss", error.toString());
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
	
	private void getData(){
		if(xStutas){
			// A full page suggests more rows may follow. For example, 10 rows on page 1 enable
			// pulling up to load more, while 7 rows leave it off.
			if (data.size()>=10) {
            	listView.setPullLoadEnable(true);
			}else {
            	listView.setPullLoadEnable(false);
			}
			adapter=new AdvPutLogAdapter(mContext, advPutLogDatas);
			listView.setAdapter(adapter);
			xStutas=false;
			onLoad();
		}else {
       		// For later pages, 4 new rows on page 2 give a list of 14 that is passed to the
       		// adapter. An empty page only shows the "loading finished" toast, and load-more stays
       		// enabled.
       		if (data.size()>0) {
            	adapter.updataMeetInfoDetailsList(advPutLogDatas);
            	adapter.notifyDataSetChanged();
			} else if(data.size()<=0){
       			Toast.makeText(mContext, "数据加载完成", Toast.LENGTH_SHORT).show();
			}
       		
       		onLoad();
		}
	}
	
	Handler handler=new Handler(){
		@SuppressLint("SimpleDateFormat") 
		public void handleMessage(android.os.Message msgMessage) {
			switch (msgMessage.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				getData();
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				// Every failure shows the same "no ad data" toast whatever its cause; the actual
				// reason goes only to the error report.
				Toast.makeText(mContext, "暂无广告数据！", Toast.LENGTH_SHORT).show();
				com.sylarex.base.util.Error.sendError(msgMessage.obj.toString(), "http://www.app.example//ddpt/com.sylarex.client.roll/roll!rollDdptdetailusercodeQuery", "AdventPutLogActivity");
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 当前时间
	 */
	@SuppressLint("SimpleDateFormat") 
	public String date(){
		// Builds the "last refreshed" label for the list in year-month-day hours:minutes:seconds
		// form.
		SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date();
		return time.format(date);
	}
	
	private XListView.IXListViewListener listener=new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			refresh();
		}
		
		@Override
		public void onLoadMore() {
			loadMore();
		}
	};
	
	/**
	 * Stops both indicators together, whichever gesture started the load, and stamps the current
	 * time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date());
	}
	
	public void refresh(){
		// Runs on handler after a 2-second delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				advPutLogDatas.clear();
				refreshCnt = 1;
				xStutas=true;
				requestData(refreshCnt);
				// The refresh indicator stops here, right after the request is queued, not when
				// the response arrives.
				onLoad();
			}
		}, 2000);
	}
	
	public void loadMore() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Advances the page before requesting. With xStutas false, the result takes the
				// update branch of getData, whose onLoad stops the load-more indicator.
				refreshCnt++;
				xStutas=false;
				requestData(refreshCnt);
			}
		}, 2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both the default back handling and this call reach the overridden finish, which resets
		// the page counter.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Reset after finishing, so a later launch of this screen requests page 1 again.
		refreshCnt = 1;
	}
}
