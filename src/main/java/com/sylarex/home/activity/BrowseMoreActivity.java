/*
 * Shows a paged list of DdptSee items in a pull-to-refresh XListView, in one of two modes read
 * from the launching intent, which pick the "ddptSee.u_id" of 1 or 2. requestData builds the form
 * fields for the current page and getHomeData posts them with Volley. The response is parsed in
 * the Volley listener, added to allData, and handed to the Handler, which then calls getData to
 * either rebuild the adapter or refresh it. allData, list, xStutas and the static refreshCnt are
 * shared by these steps, and refresh and loadMore reset or advance them before each request.
 */
package com.sylarex.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.base.xlistview.XListView;
import com.sylarex.home.adapter.BrowseMoreAdapter;
import com.sylarex.home.entity.DdptSee;
import com.sylarex.home.entity.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 刷新和加载更多
 * 
 */
public class BrowseMoreActivity extends Activity implements View.OnClickListener{

	public static final String IMG_OR_APP_MORE = "img_or_app_more";
	public static final int IMG_MORE = 200;
	public static final int APP_MORE = 300;
	private Context mContext;
	
	/** 展示控件 */
	private XListView listView;
	private LinearLayout backLayout;
	private TextView titleText;
	private int mode;
	
	/** 网络请求数据 */
	private RequestQueue requestQueue;
	/**
	 * Holds the items of the most recently parsed page; getData reads its size to decide whether
	 * more pages exist.
	 */
	public List<DdptSee> list;
	/** 全部数据集 */
	public List<DdptSee> allData = new ArrayList<DdptSee>();
	private BrowseMoreAdapter adapter;
	private CustomDialog dialog;
	
	/** 存储定位坐标和地址信息 */
	private String longitude;
	private String latitude;
	private String city;
	
	/**
	 * True means the next successful response is a first page, so getData builds a new adapter.
	 * False means it is an appended page and, on failure, refreshCnt is stepped back.
	 */
	private boolean xStutas = true;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	/**
	 * This is the 1-based page number sent as "page". It is static, so it outlives this activity.
	 * It is reset to 1 on refresh, on the "home" reload and in finish(), and a failed load-more
	 * takes its step back.
	 */
	private static int refreshCnt = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_browse_more);
        
        mContext = this;
        requestQueue = Volley.newRequestQueue(mContext);	
        longitude = PreferencesUtils.getString(mContext, "longitude");
		latitude = PreferencesUtils.getString(mContext, "latitude");
		city = PreferencesUtils.getString(mContext, "city");
		if(city == null){
			city = "深圳市";// 未定位时同首页的默认城市
		}
		
		initView();		
		// The "home" flag is cleared after use, so this reload from page 1 happens only once per
		// time the flag is set; initView sends no request of its own then.
		boolean reload = PreferencesUtils.getBoolean(mContext,"home",false);
		if(reload){
			allData.clear();
			refreshCnt = 1;
			xStutas = true;
			requestData();
			PreferencesUtils.putBoolean(mContext,"home",false);
		}
	}	
    
    /** 初始化组件 */
	private void initView() {
		dialog = new CustomDialog(mContext, R.layout.loadinglayout,
				R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		listView = (XListView)this.findViewById(R.id.more_listview);
		backLayout = (LinearLayout)this.findViewById(R.id.more_back);
		titleText = (TextView)this.findViewById(R.id.browse_more_text);
		
		listView.setHeaderDividersEnabled(false);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(date());
		listView.setXListViewListener(listener);
		backLayout.setOnClickListener(this);
		
		// A mode other than IMG_MORE or APP_MORE sets no title and sends no request.
		mode = getIntent().getIntExtra(IMG_OR_APP_MORE, IMG_MORE);
		// When the "home" flag is set, onCreate sends the request itself after clearing state, so
		// skipping here avoids sending two requests for page 1.
		if (!PreferencesUtils.getBoolean(mContext, "home", false)) {
			requestData();
		}
		
		//item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// List positions are one ahead of allData indices, so position 1 maps to
				// allData[0].
				int status = allData.get(position-1).getStatus();
				// Statuses 1 and 2 open the same screen with the same extras and differ only in
				// the "advStatus" preference written afterwards; statuses 0, 3 and 4 show a toast,
				// and any other value does nothing.
				if(status == 0){
					Toast.makeText(mContext, "该广告未发布！", Toast.LENGTH_SHORT).show();
				}else if(status == 1){//正常
					Intent intent = new Intent(mContext, AdvertisingShowActivity.class);
					intent.putExtra("get_adv_id",""+ allData.get(position-1).getId());
					intent.putExtra("ddptAdvertising.numberof", ""+allData.get(position-1).getNumberof());
					intent.putExtra("ddptAdvertising.price_id", ""+allData.get(position-1).getP_id());
					intent.putExtra("ddptAdvertising.advert_type_id", ""+allData.get(position-1).getU_id());
					intent.putExtra("ddptAdvertising.sj_userid", ""+allData.get(position-1).getSj_userid());
					startActivity(intent);
					PreferencesUtils.putBoolean(mContext,"advStatus",true);
				}else if(status == 2){//正常
					Intent intent = new Intent(mContext, AdvertisingShowActivity.class);
					intent.putExtra("get_adv_id",""+ allData.get(position-1).getId());
					intent.putExtra("ddptAdvertising.numberof", ""+allData.get(position-1).getNumberof());
					intent.putExtra("ddptAdvertising.price_id", ""+allData.get(position-1).getP_id());
					intent.putExtra("ddptAdvertising.advert_type_id", ""+allData.get(position-1).getU_id());
					intent.putExtra("ddptAdvertising.sj_userid", ""+allData.get(position-1).getSj_userid());
					startActivity(intent);
					PreferencesUtils.putBoolean(mContext,"advStatus",false);
				}else if(status == 3){
					Toast.makeText(mContext, "该广告已停止！", Toast.LENGTH_SHORT).show();
				}else if(status == 4){
					Toast.makeText(mContext, "该广告超出距离！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/** 请求后台数据 */
	private void requestData(){
		if(mode==IMG_MORE){
			titleText.setText("特价开枪了");
			getImgData(refreshCnt);
		}else if(mode==APP_MORE){
			titleText.setText("APP下载");
			getAppData(refreshCnt);
		}
	}
	
	/** 图片数据 */
	private void getImgData(int cnt){
		// For example, with refreshCnt 3 this sends rows "10" and page "3", so the server returns
		// items 21 to 30.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("ddptSee.u_id", "1");
		map.put("rows", "10");//每页记录数
		map.put("page", ""+cnt);//当前页
		// The fixed coordinates are used when either stored value is missing or the latitude is
		// "0.0"; a longitude of "0.0" alone is still sent as is.
		if(latitude==null || longitude==null
				|| latitude.equals("0.0")){
			map.put("ddptSee.precision", "114.0412");//经度
			map.put("ddptSee.dimension", "22.3712");//纬度
		}else{
			map.put("ddptSee.precision", longitude);
			map.put("ddptSee.dimension", latitude);
		}
		map.put("ddptSee.city", city);
		getHomeData(map);
	}
	
	/** APP数据 */
	private void getAppData(int cnt){
		final Map<String, String> map = new HashMap<String, String>();
		map.put("ddptSee.u_id", "2");
		map.put("rows", "10");//每页记录数
		map.put("page", ""+cnt);//当前页
		if(latitude==null || longitude==null
				|| latitude.equals("0.0")){
			map.put("ddptSee.precision", "114.0412");//经度
			map.put("ddptSee.dimension", "22.3712");//纬度
		}else{
			map.put("ddptSee.precision", longitude);
			map.put("ddptSee.dimension", latitude);
		}
		map.put("ddptSee.city", city);
		getHomeData(map);
	}
	
	/** 请求网络 */
	private void getHomeData(final Map<String, String> map){
		
		// Volley calls both listeners on the main thread, so allData is changed there before the
		// Handler message is processed.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Message message = new Message();
				try {

					Log.e("error",response.toString());
					JSONObject object = new JSONObject(response.toString());
					String resultCode = object.getString("flag");
					// Only this exact flag counts as success; any other flag goes to REQUES_FAIL
					// with the flag as the message text.
					if ("100100".equals(resultCode)) {
						Weather infos = null;
						BaseEntity obj = JacksonUtils.parseFromJackson(object.toString(), Weather.class);
						if(obj != null && obj instanceof  Weather){
							infos = (Weather)obj;		
						}
						// If parsing yields no Weather object, success is still reported, but
						// nothing is appended and list keeps its earlier value.
						if (infos != null) {
							list = new ArrayList<DdptSee>();
							list = infos.getResult();
							allData.addAll(list);
						}					
						message.what = REQUES_SUCCEED;
					} else {
						message.what = REQUES_FAIL;							
						message.obj = resultCode;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					message.what = REQUES_FAIL;						
					message.obj = String.valueOf(e);
					handler.sendMessage(message);
				}
			}
		}, new Response.ErrorListener() {
			@SuppressLint("ShowToast") @Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("sssss", volleyError.toString());
				// Network errors take the same cleanup and page rollback as REQUES_FAIL, but they
				// are not passed to Error.sendError.
				dialog.dismiss();
				onLoad();
				if (!xStutas) {
					refreshCnt--;// 加载更多失败，下次仍请求这一页
				}
				Toast.makeText(mContext,
						BaseActivityFragment.getErrorMessage(volleyError),
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley sends this map as the POST form body.
				return map;
			}
		};
		requestQueue.add(stringRequest);	
	}
	
	/**
	 * Turns a parsed result into UI work: success dismisses the loading dialog and updates the
	 * list, failure stops the spinners and rolls back a load-more.
	 */
	private Handler handler = new Handler(){
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				getData();
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				onLoad();
				if (!xStutas) {
					refreshCnt--;// 加载更多失败，下次仍请求这一页
				}
				// For REQUES_FAIL, msg.obj carries the server's flag string or the parse error.
				Toast.makeText(BrowseMoreActivity.this.mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),"http://www.server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery","BrowseMoreActivity");	
				break;
			default:
				break;
			}
		}
	};
	
	private void getData() {

		if (xStutas) {

			// Ten matches the "rows" page size, so a short first page such as 7 items means there
			// is nothing more to load and pull-up loading is disabled.
			if (list.size()>= 10) {
				listView.setPullLoadEnable(true);

			} else {

				listView.setPullLoadEnable(false);
			}
			adapter = new BrowseMoreAdapter(mContext, allData);
			listView.setAdapter(adapter);
			// Later successes until the next refresh are treated as appended pages.
			xStutas = false;
			onLoad();
		} else {

			// An empty appended page means the data has run out; refreshCnt still keeps the
			// incremented page number.
			if (list.size() > 0) {
				Log.e("allData", ""+allData.size());
				adapter.updataMeetInfoDetailsList(allData);
				adapter.notifyDataSetChanged();
			} else if (list.size() <= 0) {
				Toast.makeText(mContext, "数据加载完成", Toast.LENGTH_SHORT).show();
			}
			onLoad();
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	public String date() {
		// Produces text such as "yyyy-MM-dd HH:mm:ss" for the current time, used as the list's
		// last-refresh label.
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date dt = new Date();

		String t = ft.format(dt);

		return t;

	}
	
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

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
	 * Called after every outcome so that neither the header nor the footer spinner stays visible;
	 * it also stamps the refresh time.
	 */
	private void onLoad() {

		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date());

	}

	public void refresh() {

		// After a 2000 ms delay, this restarts from page 1 with a new adapter. onLoad runs at once
		// here, so the spinner stops before the response arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				allData.clear();
				refreshCnt = 1;
				xStutas = true;
				requestData();
				onLoad();
			}
		}, 2000);
	}

	public void loadMore() {

		// After a 2000 ms delay, this advances the page, for example from 1 to 2, and requests it;
		// on failure the page is decremented back to 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				refreshCnt ++;
				xStutas = false;
				requestData();
			}
		}, 2000);

	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no further requests are processed after the
		// activity is destroyed.
		requestQueue.stop();
	}
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back presses also go through the finish override, so refreshCnt is reset.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// refreshCnt is static, so without this reset the next instance would start from the last
		// page reached here.
		refreshCnt = 1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
