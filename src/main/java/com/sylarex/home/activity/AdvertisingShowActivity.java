/*
 * Shows an advertisement's images in a gallery and, when the saved advStatus preference is true,
 * runs a countdown before asking the server to credit the viewer. init fires the image request
 * (tag 2), the time-limit request (tag 1, only with advStatus) and a GetUrlTask whose promotion
 * URL arrives in onTaskCompleted. Each successful Volley reply is parsed in the listener, stored
 * in fields and turned into a Message for the Handler. The Handler updates views and drives the
 * one-second SEND_TIME loop. Once the remaining time reaches zero, it posts the finish request
 * (tag 3), whose reply is shown in a dialog. backTag and isUrlGot are shared flags that gate the
 * back button and the promotion-link click.
 */
package com.sylarex.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.sylarex.home.adapter.ShowImgAdapter;
import com.sylarex.home.entity.FinishDate;
import com.sylarex.home.entity.FinishInfo;
import com.sylarex.home.entity.FristDate;
import com.sylarex.home.entity.FristInfo;
import com.sylarex.home.entity.GetImgData;
import com.sylarex.home.entity.ImgData;
import com.sylarex.per.activity.WebDetail;
import com.sylarex.per.interfaces.OnTaskCompletedListener;
import com.sylarex.per.tasks.GetUrlTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingShowActivity extends Activity implements View.OnClickListener, OnTaskCompletedListener {
	/**
	 * Intent extra key for the advertisement id that init reads and sends to every request.
	 */
	public static final String GET_ADV_ID = "get_adv_id";
	/**
	 * Message codes: REQUES_SUCCEED follows the image reply, FRIST_REQUES_SUCCEED the time limit
	 * and TIME_FINISH_REQUES_SUCCEED the finish reply. REQUES_FAIL covers any non-success flag or
	 * parse error, and SEND_TIME is the countdown tick.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int FRIST_REQUES_SUCCEED = 200;
	private static final int TIME_FINISH_REQUES_SUCCEED = 300;
	private static final int SEND_TIME = 1;
	private Gallery mGallery;
	private ProgressBar countDownBar;
	private TextView countDownText;
	private LinearLayout backLayout;
	private LinearLayout timeLayout;
	private TextView advertiseUrl;
	private List<ImgData> imgDatas = new ArrayList<ImgData>();
	/**
	 * 1 makes onBackPressed swallow the press and 2 lets it through. It becomes 2 when there is no
	 * countdown, when a request fails or when the countdown ends.
	 */
	private int backTag = 1;
	/**
	 * 0 means the URL task has not answered, 1 means a URL was received, and 2 means it returned
	 * an empty string.
	 */
	private int isUrlGot = 0;
	private String urlString = "";
	private int priceType;
	private Context mContext;
	private RequestQueue requestQueue;
	private CustomDialog dialog;
	private String firstRequestIp;
	private String imgRequestIp;
	private String timeRequestIp;
	/**
	 * Remaining countdown time in milliseconds.
	 */
	private long surplusTime;
	private FristInfo fristInfo;
	private FinishInfo finishInfo;
	private double sumMoney;
	private String advId;
	private String userId;
	private boolean advStatus;
	private ShowImgAdapter showImgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adv_show);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		firstRequestIp = "http://www.adserver.example/ddpt/com.sylarex.client.issue/issue!ddptAdvertMoneyQuery";
		imgRequestIp = "http://www.adserver.example/ddpt/com.sylarex.client.issue/issue!issueSelectAdvertisingImages";
		timeRequestIp = "http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!updateAdvertisingdj";
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		dialog = new CustomDialog(mContext, R.layout.loadinglayout, R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		userId = PreferencesUtils.getString(mContext, "userid");
		advStatus = PreferencesUtils.getBoolean(mContext, "advStatus");
		mGallery = (Gallery) findViewById(R.id.gallery);
		mGallery.setBackgroundColor(Color.BLACK);
		countDownBar = (ProgressBar) findViewById(R.id.count_down_pro);
		countDownText = (TextView) findViewById(R.id.count_down_time);
		backLayout = (LinearLayout) findViewById(R.id.adv_show_back);
		timeLayout = (LinearLayout) findViewById(R.id.time_layout);
		advertiseUrl = (TextView) findViewById(R.id.advertise_url);
		if (advStatus == true) {
			timeLayout.setVisibility(View.VISIBLE);
		} else {
			// Without a countdown the timer is hidden and back is allowed at once.
			timeLayout.setVisibility(View.GONE);
			backTag = 2;
		}
		backLayout.setOnClickListener(this);
		advertiseUrl.setOnClickListener(this);
		Intent intent = getIntent();
		advId = intent.getStringExtra(GET_ADV_ID);
		// The image request is always sent; the time-limit request only goes out when the
		// countdown is shown.
		getImgData(advId);
		if (advStatus == true) {
			getTimeData(advId);
		}
		// Raises the link and timer above the gallery so they stay visible and clickable over the
		// images.
		advertiseUrl.bringToFront();
		timeLayout.bringToFront();
		startGetUrl();
	}

	/**
	 * 开始获取推广url.
	 */
	private void startGetUrl() {
		// advId is appended to the query string, and the user id parameter is fixed at 1.
		String urlStr = "http://www.adserver.example/ddpt/com.sylarex.client.issue/issue!issueSelectSpreadByAidData?ddptAdvertising.id=" + advId + "&ddptAdvertising.userid=1";
		GetUrlTask task = new GetUrlTask(this, this);
		task.execute(urlStr);
	}
	
	private void getImgData(String advId){
		Map<String, String> param = new HashMap<String, String>();
		param.put("ddptAdvertImgags.p_id", advId);
		requestData(param, imgRequestIp, 2);
	}
	
	private void getTimeData(String advId){
		Map<String, String> param = new HashMap<String, String>();
		param.put("ddptAdvertMoney.fb_id", advId);
		requestData(param, firstRequestIp, 1);
	}
	
	private void timeFinish(){
		Intent intent = getIntent();
		Map<String, String> param = new HashMap<String, String>();
		param.put("ddptAdvertising.id", advId);
		param.put("ddptAdvertising.userid", userId);
		// These values come from the launching intent; an extra that is absent is put into the map
		// as null.
		param.put("ddptAdvertising.price_id", intent.getStringExtra("ddptAdvertising.price_id"));
		param.put("ddptAdvertising.advert_type_id", intent.getStringExtra("ddptAdvertising.advert_type_id"));
		param.put("ddptAdvertising.numberof", intent.getStringExtra("ddptAdvertising.numberof"));
		param.put("ddptAdvertising.sj_userid", intent.getStringExtra("ddptAdvertising.sj_userid"));
		requestData(param, timeRequestIp, 3);
	}

	/**
	 * Posts param as form fields through getParams. tag tells requesSucceed how to parse a
	 * successful reply. Network errors bypass the Handler: they set backTag to 2, close the
	 * loading dialog and show a toast.
	 */
	private void requestData(final Map<String, String> param, String requestIp, final int tag) {
		if (param != null) {
			Log.e("SHOWMAP",param.toString());
		}
		StringRequest request = new StringRequest(Request.Method.POST, requestIp, new Response.Listener<String>() {
			public void onResponse(String response) {
				Message msg = new Message();
				try {
					Log.e("requestData", response);
					JSONObject result = new JSONObject(response.toString());
					String tip = result.getString("flag");
					// Only the flag "100100" counts as success; any other flag is sent as
					// REQUES_FAIL with the flag text as msg.obj.
					if ("100100".equals(tip)) {
						requesSucceed(tag, result, msg);
					} else {
						msg.what = REQUES_FAIL;
						msg.obj = tip;
					}
					// requesSucceed has already set msg.what, and msg.obj as well when parsing
					// found nothing.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					msg.what = REQUES_FAIL;
					msg.obj = String.valueOf(e);
					handler.sendMessage(msg);
				}
			}
		}, new Response.ErrorListener() {
			@SuppressLint("ShowToast")
			public void onErrorResponse(VolleyError error) {
				backTag = 2;
				dialog.dismiss();
				Toast.makeText(mContext, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return param;
			};
		};
		requestQueue.add(request);
	}

	private void requesSucceed(int tag, JSONObject result, Message msg) {
		// Besides parsing the time limit, this replaces advId with the "id" inside "result", so
		// the later finish request sends the server's id.
		if (tag == 1) {
			getFristData(result);
			try {
				JSONObject object = new JSONObject(result.getString("result"));
				advId = object.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (fristInfo != null) {
				msg.what = FRIST_REQUES_SUCCEED;
			} else {
				msg.what = REQUES_FAIL;
				msg.obj = result;
			}
		}
		// Reports success even if parsing failed, in which case imgDatas keeps its previous list
		// (empty at first).
		if (tag == 2) {
			getImgData(result);
			msg.what = REQUES_SUCCEED;
		}
		// A finish reply that yields no FinishInfo is reported as REQUES_FAIL with the whole JSON
		// as obj.
		if (tag == 3) {
			getFinishData(result);
			if (finishInfo != null) {
				msg.what = TIME_FINISH_REQUES_SUCCEED;
			} else {
				msg.what = REQUES_FAIL;
				msg.obj = result;
			}
		}
	}

	/**
	 * 初始化图片数据
	 * 
	 * @param result
	 */
	private void getImgData(JSONObject result) {
		GetImgData infos = null;
		try {
			// Each parse helper only overwrites its field when Jackson returns an entity of the
			// expected type; exceptions are printed and the field stays as it was.
			BaseEntity entity = JacksonUtils.parseFromJackson(result.toString(), GetImgData.class);
			if (entity != null) {
				if (entity instanceof GetImgData) {
					infos = (GetImgData) entity;
				}
			}
			if (infos != null) {
				imgDatas = infos.getResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取限时时间
	 * 
	 * @param result
	 */
	private void getFristData(JSONObject result) {
		FristDate infos = null;
		try {
			BaseEntity entity = JacksonUtils.parseFromJackson(result.toString(), FristDate.class);
			if (entity != null) {
				if (entity instanceof FristDate) {
					infos = (FristDate) entity;
				}
			}
			if (infos != null) {
				fristInfo = infos.getResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取时间完成返回数据
	 * 
	 * @param result
	 */
	private void getFinishData(JSONObject result) {
		FinishDate infos = null;
		try {
			BaseEntity entity = JacksonUtils.parseFromJackson(result.toString(), FinishDate.class);
			if (entity != null) {
				if (entity instanceof FinishDate) {
					infos = (FinishDate) entity;
				}
			}
			if (infos != null) {
				finishInfo = infos.getResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取显示时间
	 */
	private void getShowTime() {
		// Splits surplusTime into days, hours, minutes and seconds, but only the seconds reach the
		// screen. For example, 42000 ms gives 0 days, 0 hours, 0 minutes and 42 seconds, shown as
		// "42" followed by the seconds unit.
		long day = surplusTime / (1000 * 60 * 60 * 24);
		long hour = (surplusTime - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minute = ((surplusTime - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60))) / (1000 * 60);
		long second = (surplusTime - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / (1000);
		@SuppressWarnings("unused")
		String minuteText = String.format("%02d", minute);
		String secondText = String.format("%02d", second);
		countDownText.setText(secondText + "秒");
	}

	private void getTime() {
		// Subtracts before redrawing. A 30 s limit shows 30 when it arrives, then 29 on the first
		// tick, down to 00. At that point no further tick is scheduled and the finish request is
		// sent.
		surplusTime -= 1000;
		getShowTime();
		if (surplusTime > 0) {
			Message msg = handler.obtainMessage(SEND_TIME);
			handler.sendMessageDelayed(msg, 1000);
		} else {
			// While the finish request runs, the progress bar replaces the number, and backTag 2
			// re-enables the back button.
			countDownBar.setVisibility(View.VISIBLE);
			countDownText.setVisibility(View.GONE);
			backTag = 2;
			timeFinish();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
	 * views and dialogs may be changed.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				// The screen size is passed so the adapter can size each image to the display.
				showImgAdapter = new ShowImgAdapter(mContext, imgDatas, width,  height);
				mGallery.setAdapter(showImgAdapter);

				break;
			case REQUES_FAIL:
				backTag = 2;
				dialog.dismiss();
				Toast.makeText(mContext, "该广告访问失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				// Reports msg.obj together with the image endpoint and the activity name,
				// whichever request failed.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://www.adserver.example/ddpt/com.sylarex.client.issue/issue!issueSelectAdvertisingImages", "AdvertisingShowActivity");
				break;
			case FRIST_REQUES_SUCCEED:
				// The server gives the limit in seconds; multiplying by 1000 gives milliseconds,
				// e.g. 30 becomes 30000.
				surplusTime = Long.parseLong(fristInfo.getSecond() + "") * 1000;
				getShowTime();
				// Reuses msg to schedule the first tick one second later; each later tick is
				// scheduled by getTime.
				msg = handler.obtainMessage(SEND_TIME);
				handler.sendMessageDelayed(msg, 1000);
				break;
			case SEND_TIME:
				getTime();
				break;
			case TIME_FINISH_REQUES_SUCCEED:
				showTimeFinish();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 时限完成显示
	 */
	private void showTimeFinish() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		Activity activity = this;
		while (true) {
			if (activity.getParent() == null) {
				break;
			} else {
				activity = activity.getParent();
			}
		}
		priceType = finishInfo.getPrice_id();
		sumMoney = finishInfo.getSum_money();
		// Flag 100100 with price type 1 announces a coupon and with type 2 a cash amount; any
		// other price type leaves the message empty. Flag 100500 means the user already took part,
		// and any other flag says the ad was claimed first.
		if (finishInfo.getFlag() == 100100) {
			if (priceType == 1) {
				builder.setMessage("恭喜你获得" + sumMoney + "优惠券（到商家使用）");
			} else if (priceType == 2) {
				builder.setMessage("恭喜你获得" + sumMoney + "元人民币（可提现）");
			}
		} else if (finishInfo.getFlag() == 100500) {
			builder.setMessage("本次活动您已经参加过了，下次记得再来哦！");
		} else {
			builder.setMessage("您的网速太慢，广告已被抢！");
		}
		// Not cancelable, so the only way out is the button. It stores the "home" preference as
		// true and closes this activity.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PreferencesUtils.putBoolean(mContext, "home", true);
				AdvertisingShowActivity.this.finish();
			}
		});
		final AlertDialog errorDialog = builder.create();
		if (errorDialog != null) {
			errorDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Presses while backTag is 1 are ignored, so the user cannot leave during a running
		// countdown.
		if (backTag == 2) {
			super.onBackPressed();
		} else {
			return;
		}
	}

	/**
	 * 跳转到广告页面
	 */
	public void doAdvertiseUrlClick() {
		// Uses isUrlGot to decide: 1 opens WebDetail with the URL, 2 shows the failure text, and 0
		// or any other value shows the still-loading text.
		switch (isUrlGot) {
		case 0:
			Toast.makeText(mContext, this.getString(R.string.advertise_url_get_default), Toast.LENGTH_LONG).show();
			break;
		case 1:
			Intent intent = new Intent();
			intent.setClass(this, WebDetail.class);
			intent.putExtra("url",urlString);
			startActivity(intent);
			break;
		case 2:
			Toast.makeText(mContext, this.getString(R.string.advertise_url_get_fail), Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(mContext, this.getString(R.string.advertise_url_get_default), Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	//url异步任务回调函数.(which:可用于当有多个异步任务时区分调用)
	@Override
	public void onTaskCompleted(int which, String result) {
		// An empty result marks the URL as failed (2); anything else, including a non-URL string,
		// is treated as received (1).
		urlString = result;
		if ("".equals(urlString)) {
			isUrlGot = 2;
		} else {
			isUrlGot = 1;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advertise_url:
			doAdvertiseUrlClick();
			break;
		case R.id.adv_show_back:
			// The back area goes through onBackPressed, so it obeys the same backTag gate as the
			// hardware key.
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatching once the activity is gone.
		requestQueue.stop();
	}

}
