/*
 * Lets the user pick a birthday and saves it. The DatePicker starts at today and its listener
 * keeps years, months and days current; the verify click formats them into a year-month-day string
 * with two-digit month and day and posts it with flag 2 and the stored account_id. The response
 * flag becomes a Message for handler, which returns to AccountSetActivity on success and shows and
 * reports the flag or exception on failure. The cancel text also goes back to AccountSetActivity,
 * while the back image button only finishes.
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
import android.widget.DatePicker;
import android.widget.ImageButton;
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
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.PreferencesUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置生日
 */
public class SetBirthdayActivity extends HttpJson {
	private TextView canel, verify;
	private ImageButton imgbtn;
	private DatePicker datePicker;
	/**
	 * months holds a 1-based month (1 to 12), unlike Calendar and DatePicker, which count from 0,
	 * so it is converted in both directions.
	 */
	private int years = 0;
	private int months = 0;
	private int days = 0;

	private Context context;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private RequestQueue requestQueue;
	private String birthday = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setbirthday);
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		// 返回我的个人信息
		canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetBirthdayActivity.this,
						AccountSetActivity.class);
				startActivity(intent);
				SetBirthdayActivity.this.finish();
			}
		});

		// 日期选择，初始为今天
		Calendar calendar = Calendar.getInstance();
		years = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added here and taken off again when passed to
		// datePicker.init.
		months = calendar.get(Calendar.MONTH) + 1;
		days = calendar.get(Calendar.DAY_OF_MONTH);
		datePicker.init(years, months - 1, days, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				years = year;
				months = monthOfYear + 1;
				days = dayOfMonth;
			}
		});
		/**
		 * 确认
		 */
		verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built from the last values the picker reported; e.g. months 3 and days 12 give a
				// string ending in -03-12.
				birthday = years + "-" + format(months) + "-" + format(days);
				Map<String, String> map = new HashMap<String, String>();
				map.put("ddptDetail.birthday", birthday);
				// Flag 2 accompanies this update; the industry screen sends 3 to the same
				// endpoint.
				map.put("ddptDetail.flag", "2");
				map.put("ddptDetail.id", PreferencesUtils.getString(context,
						"account_id"));// 生日修改
				getHomeData(map);
			}
		});

		// 返回键
		imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Runs on the main thread that created the activity, so the navigation and toasts are done
	 * there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				Intent intent = new Intent(SetBirthdayActivity.this,
						AccountSetActivity.class);
				startActivity(intent);
				SetBirthdayActivity.this.finish();
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://www.app-server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
						"SetBirthdayActivity");
				break;
			}
		}
	};

	private void init() {
		canel = (TextView) findViewById(R.id.setbirthday_canel);
		verify = (TextView) findViewById(R.id.setbirthday_verify);
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		imgbtn = (ImageButton) findViewById(R.id.setbirthday_imgback);
	}

	// 格式化日期时间的显示
	private String format(int x) {
		// Pads single digits with a leading zero: format(7) gives "07", while format(10) and
		// format(12) pass the x > 9 test and stay "10" and "12".
		String s = "0" + x;
		if (x > 9) {
			s = String.valueOf(x);
		}
		return s;
	}

	// 网络部分
	private void getHomeData(final Map<String, String> map) {
		String url = "http://www.app-server.example/ddpt/com.sylarex.client.user/client_user!updateUserInformationData";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject resultObject = new JSONObject(
									response.toString());
							String flag = resultObject.getString("flag");

							final Message message = new Message();
							// Only flags 100100 and 100200 set what; any other flag sends what 0,
							// which handler ignores.
							if ("100100".equals(flag)) {
								// 数据请求成功
								message.what = REQUES_SUCCEED;

							}
							if ("100200".equals(flag)) {
								// 数据请求失败
								message.what = REQUES_FAIL;
								message.obj = flag;
							}
							handler.sendMessage(message);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							// The exception itself becomes msg.obj, so its toString is what the
							// failure toast shows and what is reported.
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, e));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(request);
	}
}
