/*
 * Loads the list of top-up accounts with a GET request, maps the JSON into PutMoney entries and
 * splits them by status between two list views, each with its own adapter mode. The response
 * listener stores the parsed list in allList and signals the handler, which does the split and
 * binds the adapters on its own thread. Failure flags and parse errors become toasts, and the
 * request queue is stopped when the activity is destroyed.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.per.adapter.PutMoneyAdapter;
import com.sylarex.per.entity.PutMoney;
import com.sylarex.per.entity.WeatherPutMoney;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值
 */
public class PutMoneyActivity extends HttpJson {

	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	/**
	 * The whole parsed result; the response listener replaces it before sending REQUES_SUCCEED.
	 */
	private List<PutMoney> allList = new ArrayList<PutMoney>();

	private ImageButton imgback;
	
	private TextView payLog;// 充值记录
	
	private ListView listViewbank;// 银行卡列表

	private ListView listViewpay;// 支付列表

	
	/**
	 * Entries with status 1, shown in listViewbank with adapter mode 1; entries with status 2 go
	 * to oListPay with mode 2.
	 */
	private List<PutMoney> oListBank = new ArrayList<PutMoney>();
	
	private List<PutMoney> oListPay = new ArrayList<PutMoney>();

	public List<PutMoney> list = new ArrayList<PutMoney>();

	private Context context;
	
	private static final int REQUES_SUCCEED = 100;

	private static final int REQUES_FAIL = 101;

	private static final int REQUES_FAIL_NULL = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.putmoney);
		// init runs before context is set; this works because the pay-log listener reads context
		// only when it is clicked.
		init();
		context=PutMoneyActivity.this;
		requestQueue = Volley.newRequestQueue(context);
		
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PutMoneyActivity.this.finish();
			}
		});
		
		// Runs once per onCreate, so the two split lists are filled once for each activity
		// instance.
		getHomeData();
	}
	
	private void init() {
		imgback = (ImageButton)findViewById(R.id.putmoney_imgback);
		listViewbank = (ListView) findViewById(R.id.listview_bank);
		listViewpay = (ListView) findViewById(R.id.listview_pay);
		payLog = (TextView) findViewById(R.id.pay_log);
		payLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PayLogActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 连接网络获取信息
	 */
	private void getHomeData() {
		// This constructor sends a GET with no parameters.
		StringRequest stringRequest = new StringRequest("http://www.server.example/ddpt/com.sylarex.back.backaccount/bank_code!getBankCode",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String ret = jsonObject.getString("flag");
					Message msg = new Message();
					// Only flag 100100 is parsed, by Jackson into WeatherPutMoney; if that yields
					// nothing, what stays 0 and the handler does nothing. Flags 100200 and 100300
					// map to the two failure codes, and any other flag is also ignored.
					if("100100".equals(ret)){
						WeatherPutMoney infos = null;
						BaseEntity baseEntity = JacksonUtils.parseFromJackson(
								jsonObject.toString(), WeatherPutMoney.class);
						if (baseEntity != null && baseEntity instanceof WeatherPutMoney) {
							infos = (WeatherPutMoney) baseEntity;
						}
						if(infos!=null){
							allList = infos.getResult();
							msg.what=REQUES_SUCCEED;
						}
					}
					if("100200".equals(ret)){
						msg.what = REQUES_FAIL;
						msg.obj = ret;
					}
					if("100300".equals(ret)){
						msg.what = REQUES_FAIL_NULL;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					// JSON parse errors are sent as REQUES_FAIL with the exception text.
					handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("=====", error.toString());
				// Network errors only show a toast; the handler is not involved.
				Toast.makeText(context, BaseActivityFragment.getErrorMessage(error),
						Toast.LENGTH_LONG).show();
			}
		});
		requestQueue.add(stringRequest);
	}

	/**
	 * 处理请求结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// Status 1 goes to the bank list and 2 to the pay list, while any other status is
				// dropped; for example, statuses 1, 2 and 3 put one entry in each list and skip
				// the third.
				for (int i = 0; i < allList.size(); i++) {
					if(allList.get(i).getStatus()==1){
						oListBank.add(allList.get(i));
					}else if(allList.get(i).getStatus()==2){
						oListPay.add(allList.get(i));
					}
				}
				
				if (oListBank != null) {
					
					PutMoneyAdapter adapter = new PutMoneyAdapter(context, oListBank, 1);
					listViewbank.setAdapter(adapter);
				}
				
				if (oListPay != null) {
					
					PutMoneyAdapter adapter = new PutMoneyAdapter(context, oListPay, 2);
					listViewpay.setAdapter(adapter);
				}
				break;
				case REQUES_FAIL:
					// obj holds the flag or the exception text; it is shown and passed to
					// Error.sendError with this class name.
					Toast.makeText(context,  msg.obj.toString(), Toast.LENGTH_LONG).show();
					com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://www.server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery","PutMoneyActivity");
					break;
				case REQUES_FAIL_NULL:
					Toast.makeText(context, "还未提供可充值账户", Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so that no further queued requests are processed after
		// destroy.
		requestQueue.stop();
	}
}
