/*
 * Builds a home-screen fragment that finds the device's location and then fetches two lists of
 * advertisements near that point: images and apps. onResume registers MyLocationListener and
 * starts the location client. Each fix updates the city label, saves the coordinates and city to
 * preferences, and calls getImgData, which builds the form fields for getHomeData's POST. The
 * reply is parsed into imgList and appList and passed to handler as a Message. handler stops
 * location updates, dismisses the loading dialog shown in onCreateView, and binds both lists. The
 * item click listeners read the same two fields, so a tap acts on whatever the last reply stored.
 */
package com.sylarex.home.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.sylarex.advert.Zxing.CaptureActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.home.adapter.HomeAdapter;
import com.sylarex.home.entity.DdptSee;
import com.sylarex.home.entity.WeatherAll;
import com.sylarex.per.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends BaseActivityFragment {
	/**
	 * Message codes sent to handler. REQUES_FAIL carries the server flag or the exception text in
	 * obj; APP_REQUES_SUCCEED carries nothing, because the lists are already stored in fields.
	 */
	private static final int IMG_REQUES_SUCCEED = 100;
	private static final int APP_REQUES_SUCCEED = 200;
	private static final int REQUES_FAIL = 101;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Both coordinates stay 0.0 until the first fix, so a reload from onResume before any fix
	 * sends "0.0" coordinates with the default city.
	 */
	private double latitude;// 纬度
	private double longitude;// 经度
	private String city = "深圳市";
	/**
	 * Each successful reply replaces this list outright, possibly with null, which handler checks
	 * before binding.
	 */
	public List<DdptSee> imgList = new ArrayList<DdptSee>();// 图片广告
	public List<DdptSee> appList = new ArrayList<DdptSee>();// APP广告
	private ListView imgListView;// 首页广告list
	private ListView appListView;// 首页广告list
	private RequestQueue requestQueue;
	private Context context;
	private boolean longin;
	private TextView cityText;
	private ImageButton imgbutton;
	private ImageButton imgbtnXinxi;

	private BroadcastReceiver updateHomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("UPDATE_HOME")) {
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init has to run before anything uses the views. The location client has to exist before
		// setLocationOption applies its options to it. The queue is built here, ahead of the first
		// fix, which can only arrive after onResume starts the client.
		View view = inflater.inflate(R.layout.home_main, container, false);
		context = getActivity();
		SDKInitializer.initialize(getActivity());
		init(view);
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		setLocationOption();
		// The dialog stays up until handler processes a success or a failure, or until a network
		// error dismisses it; touching outside it also cancels it.
		dialog = new CustomDialog(context, R.layout.loadinglayout,
				R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		requestQueue = Volley.newRequestQueue(context);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPDATE_HOME");
		// 注册广播
		getActivity().registerReceiver(updateHomeReceiver, myIntentFilter);
		return view;
	}

	private void init(View view) {
		longin = PreferencesUtils.getBoolean(context, "login_flag");
		imgListView = (ListView) view.findViewById(R.id.listview_pic);
		appListView = (ListView) view.findViewById(R.id.listview_app);
		cityText = (TextView) view.findViewById(R.id.btn_city_chenge);
		imgbutton = (ImageButton) view.findViewById(R.id.imgbtn_saoyisao);
		imgbtnXinxi = (ImageButton) view.findViewById(R.id.imgbtn_xinxi);

		imgbtnXinxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						com.sylarex.home.activity.InformationActivity.class);
				startActivity(intent);
			}
		});
		imgbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login flag is read again on every tap, so a login made elsewhere takes
				// effect at once. Logged-in users go to the scanner; others get a prompt and the
				// login screen.
				longin = PreferencesUtils.getBoolean(context, "login_flag");
				if (longin) {
					Intent intent = new Intent(context, CaptureActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录多多号", Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent(context, LoginActivity.class);
					startActivity(i);
				}
			}
		});

		imgListView.setOnItemClickListener(imgClickListener);
		appListView.setOnItemClickListener(appClickListener);
	}

	/**
	 * Maps the location onto the server's form fields: longitude goes to precision and latitude to
	 * dimension. For example, a fix at latitude 22.5 and longitude 114.0 sends dimension "22.5"
	 * and precision "114.0".
	 */
	private void getImgData(String latitude, String longitude, String city) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("ddptSee.precision", longitude);
		map.put("ddptSee.dimension", latitude);
		map.put("ddptSee.city", city);
		getHomeData(map);

	}

	/**
	 * Sends the fields as the form body through getParams and turns the reply into a Message for
	 * handler; Volley runs both listeners on the main thread.
	 */
	private void getHomeData(final Map<String, String> map) {
		Log.e("xxxxxxx", map.toString());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.app-host.example//ddpt/com.sylarex.client.issue/issue!ddptSeeQueryList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("getHomeData", response.toString());
						try {
							JSONObject object = new JSONObject(
									response.toString());
							String resultCode = object.getString("flag");
							Message message = new Message();
							// Only flags "100100" and "100300" go on to parsing. Any other flag
							// becomes REQUES_FAIL with the flag as obj; for example, "100200" is
							// reported with the text "100200".
							if ("100100".equals(resultCode)
									|| "100300".equals(resultCode)) {
								WeatherAll infos = null;
								BaseEntity obj = JacksonUtils.parseFromJackson(
										object.toString(), WeatherAll.class);
								// A null or non-WeatherAll parse result is handled the same way as
								// a bad flag.
								if (obj != null && obj instanceof WeatherAll) {
									infos = (WeatherAll) obj;

								}
								if (infos != null) {
									// Both lists are replaced before the message is sent, so
									// handler binds the new data.
									appList = infos.getApp();
									imgList = infos.getImage();
									message.what = APP_REQUES_SUCCEED;
								} else {
									message.what = REQUES_FAIL;
									message.obj = resultCode;
								}
							} else {
								message.what = REQUES_FAIL;
								message.obj = resultCode;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// Malformed JSON or a missing flag ends up here; the exception text
							// becomes obj so handler can report it.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors skip handler: the dialog closes and a toast shows the
						// error. Location updates keep running, so the next fix sends another
						// request.
						dialog.dismiss();
						Toast.makeText(context, getErrorMessage(error),
								Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 实现百度定位接口
	 */
	@SuppressWarnings("deprecation")
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Null fixes are ignored. Each non-null fix updates the shared fields, the label and the
		 * preferences, and fires a new request, so repeated fixes can put several requests in
		 * flight until handler stops the client.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				city = location.getCity();
				Log.e("经纬度", "获取的经纬度 latitude =" + latitude + " longitude="
						+ longitude + "city" + city);
				cityText.setText(city);
				getImgData(latitude + "", longitude + "", city);
				PreferencesUtils.putString(context, "longitude", longitude + "");
				PreferencesUtils.putString(context, "latitude", latitude + "");
				PreferencesUtils.putString(context, "city", city);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume registers the same listener again, so this keeps one registration per resume.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener); // 注销监听函数

			stopListener();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mLocationClient != null) {
			mLocationClient.registerLocationListener(myListener); // 注册监听函数，onPause注销
			mLocationClient.start();
		}
		// When the "home" preference (default false) is set, the fragment refetches once with the
		// last stored coordinates. The flag is cleared straight away, so later resumes do not
		// refetch.
		boolean reload = PreferencesUtils.getBoolean(context,"home",false);
		if(reload){
			getImgData(latitude + "", longitude + "", city);
			PreferencesUtils.putBoolean(context,"home",false);
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// stopListener checks isStarted, so calling it after onPause has already stopped the
		// client does nothing.
		stopListener();

	}

	public void stopListener() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 设置相关参数
	 */
	public void setLocationOption() {
		// Asks for high-accuracy fixes with GPS, bd09ll coordinates and address data, which the
		// listener reads through getCity. setScanSpan(50000) requests repeated fixes every 50000
		// ms until stopListener runs.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(50000);
		option.setIsNeedAddress(true);

		option.setNeedDeviceDirect(true);

		mLocationClient.setLocOption(option);
	}

	// 监听点击事件
	private AdapterView.OnItemClickListener imgClickListener = new AdapterView.OnItemClickListener() {

		// Dispatches on the tapped ad's status. Status 0 shows "not published", 3 shows "stopped"
		// and 4 shows "out of range". Statuses 1 and 2 open AdvertisingShowActivity with the ad's
		// ids as string extras and set "advStatus" to true for 1 and false for 2. Any other status
		// does nothing. Users who are not logged in go to the login screen. position indexes
		// imgList directly, so it relies on the adapter built from that list.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			longin = PreferencesUtils.getBoolean(context, "login_flag");
			if (longin) {
				int status = imgList.get(position).getStatus();
				if (status == 0) {
					Toast.makeText(context, "该广告未发布！", Toast.LENGTH_SHORT).show();
				} else if (status == 1) {
					Intent intent = new Intent(context,
							AdvertisingShowActivity.class);
					intent.putExtra("get_adv_id", imgList.get(position)
							.getId() + "");
					intent.putExtra("ddptAdvertising.numberof", imgList
							.get(position).getNumberof()
							+ "");
					intent.putExtra("ddptAdvertising.price_id", imgList.get(position)
							.getP_id() + "");
					intent.putExtra("ddptAdvertising.advert_type_id", imgList
							.get(position).getU_id()
							+ "");
					intent.putExtra("ddptAdvertising.sj_userid", imgList.get(position)
							.getSj_userid()
							+ "");
					startActivity(intent);
					PreferencesUtils.putBoolean(context, "advStatus", true);
				} else if (status == 2) {
					Intent intent = new Intent(context,
							AdvertisingShowActivity.class);
					intent.putExtra("get_adv_id", imgList.get(position)
							.getId() + "");
					intent.putExtra("ddptAdvertising.numberof", imgList
							.get(position).getNumberof()
							+ "");
					intent.putExtra("ddptAdvertising.price_id", imgList.get(position)
							.getP_id() + "");
					intent.putExtra("ddptAdvertising.advert_type_id", imgList
							.get(position).getU_id()
							+ "");
					intent.putExtra("ddptAdvertising.sj_userid", imgList.get(position)
							.getSj_userid()
							+ "");
					startActivity(intent);
					PreferencesUtils.putBoolean(context, "advStatus", false);
				} else if (status == 3) {
					Toast.makeText(context, "该广告已停止！", Toast.LENGTH_SHORT).show();

				} else if (status == 4) {
					Toast.makeText(context, "该广告超出距离！", Toast.LENGTH_SHORT).show();

				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * Same status dispatch as imgClickListener, but it reads appList, the list bound to
	 * appListView.
	 */
	private AdapterView.OnItemClickListener appClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			longin = PreferencesUtils.getBoolean(context, "login_flag");
			if (longin) {
				int status = appList.get(position).getStatus();
				if (status == 0) {
					Toast.makeText(context, "该广告未发布！", Toast.LENGTH_SHORT).show();
				} else if (status == 1) {
					Intent intent = new Intent(context,
							AdvertisingShowActivity.class);
					intent.putExtra("get_adv_id", appList.get(position)
							.getId() + "");
					intent.putExtra("ddptAdvertising.numberof", appList
							.get(position).getNumberof()
							+ "");
					intent.putExtra("ddptAdvertising.price_id", appList.get(position)
							.getP_id() + "");
					intent.putExtra("ddptAdvertising.advert_type_id", appList
							.get(position).getU_id()
							+ "");
					intent.putExtra("ddptAdvertising.sj_userid", appList.get(position)
							.getSj_userid()
							+ "");
					startActivity(intent);
					PreferencesUtils.putBoolean(context, "advStatus", true);
				} else if (status == 2) {
					Intent intent = new Intent(context,
							AdvertisingShowActivity.class);
					intent.putExtra("get_adv_id", appList.get(position)
							.getId() + "");
					intent.putExtra("ddptAdvertising.numberof", appList
							.get(position).getNumberof()
							+ "");
					intent.putExtra("ddptAdvertising.price_id", appList.get(position)
							.getP_id() + "");
					intent.putExtra("ddptAdvertising.advert_type_id", appList
							.get(position).getU_id()
							+ "");
					intent.putExtra("ddptAdvertising.sj_userid", appList.get(position)
							.getSj_userid()
							+ "");
					startActivity(intent);
					PreferencesUtils.putBoolean(context, "advStatus", false);
				} else if (status == 3) {
					Toast.makeText(context, "该广告已停止！", Toast.LENGTH_SHORT).show();

				} else if (status == 4) {
					Toast.makeText(context, "该广告超出距离！", Toast.LENGTH_SHORT).show();

				}
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * Runs on the thread that created the fragment. Both outcomes stop location updates and close
	 * the dialog, so one response ends the fix-and-fetch cycle until onResume starts the client
	 * again.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_FAIL:
				stopListener();
				dialog.dismiss();
				// Reports the flag or exception text together with a fixed endpoint label and the
				// class name; every path that sends REQUES_FAIL sets obj.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://www.app-host.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "HomeActivity");
				break;
			case APP_REQUES_SUCCEED:
				stopListener();
				dialog.dismiss();
				if (imgList != null) {
					// The third argument is 1 for the image list and 2 for the app list.
					HomeAdapter adapter = new HomeAdapter(context, imgList, 1);
					imgListView.setAdapter(adapter);
				}
				if (appList != null) {
					HomeAdapter adapterApp = new HomeAdapter(context, appList,
							2);
					appListView.setAdapter(adapterApp);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Undoes onCreateView's receiver registration and stops the queue, so queued requests are no
	 * longer dispatched.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateHomeReceiver);
		requestQueue.stop();
	}
}
