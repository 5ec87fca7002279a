/*
 * Lists the signed-in user's recharge records. onCreate binds the back arrow and the list, then
 * posts the stored user id, with page 1 and 1000 rows, to the recharge query. The response
 * listener parses the records into payLogDatas and sends message 100 on a "100100" flag. Any other
 * flag, or a parse failure, sends message 200 with the code or the exception text. The handler
 * attaches an adapter for 100; for 200 it shows a "no records" toast and reports the error.
 */
package com.sylarex.per.activity;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.adapter.PayLogAdapter;
import com.sylarex.per.entity.PayLogClass;
import com.sylarex.per.entity.PayLogData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 充值记录页面
 * 
 * 
 */
public class PayLogActivity extends Activity implements View.OnClickListener {

	private ImageView backImageView;
	private ListView mListView;
	private Context mContext;
	// http
	private RequestQueue requestQueue;

	/**
	 * Read by the handler on message 100; left unchanged if the reply cannot be cast to
	 * PayLogClass.
	 */
	private List<PayLogData> payLogDatas = new ArrayList<PayLogData>();

	private Handler handler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 100 and 200 are the only codes the listener sends.
			case 100:
				if (payLogDatas != null) {
					PayLogAdapter mAdapter = new PayLogAdapter(mContext, payLogDatas);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 200:
				Toast.makeText(mContext, "暂无充值记录！", Toast.LENGTH_SHORT).show();
				// Every non-success flag and every exception lands here, so the "no records" toast
				// appears for all failure cases.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://api.service.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
						"BrowseMoreActivity");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_log);
		mContext = this;
		requestQueue = Volley.newRequestQueue(mContext);
		backImageView = (ImageView) findViewById(R.id.pay_log_back);
		mListView = (ListView) findViewById(R.id.pay_log_listview);
		// The activity itself handles clicks and dispatches on the view id in onClick.
		backImageView.setOnClickListener(this);
		// 获取数据
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ddptAccountBank.id",
				PreferencesUtils.getString(mContext, "userid"));
		// Asks for up to 1000 rows in a single page; no further pages are requested.
		maps.put("rows", "1000");
		maps.put("page", "1");
		getHomeData(maps);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_log_back:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.POST,
				"http://api.service.example//ddpt/com.sylarex.client.account/account!ddptAccountBankQueryCz",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						// Created before the try so the catch can reuse it for the 200 message.
						Message message = new Message();
						try {
							// Logs the raw reply at error level.
							Log.e("PayLogActivity", response);
							JSONObject json = new JSONObject(response
									.toString());
							String code = json.getString("flag");
							if ("100100".equals(code)) {
								PayLogClass payLogReply = null;
								BaseEntity base = JacksonUtils.parseFromJackson(
										json.toString(), PayLogClass.class);
								if (base != null
										&& base instanceof PayLogClass) {
									payLogReply = (PayLogClass) base;
								}
								if (payLogReply != null) {
									payLogDatas = payLogReply.getResult();
								}
								message.what = 100;
							} else {
								message.what = 200;
								message.obj = code;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							message.what = 200;
							message.obj = String.valueOf(e);
							handler.sendMessage(message);
						}
					}
				}, new Response.ErrorListener() {
					@SuppressLint("ShowToast")
					public void onErrorResponse(VolleyError error) {
						Log.e("sssss", error.toString());
						Toast.makeText(mContext,
								BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_SHORT).show();
					}
				}) {
			// Volley sends this map as the form-encoded POST body.
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
