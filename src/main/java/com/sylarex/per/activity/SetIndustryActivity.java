/*
 * Lets the user choose a main industry and saves it. onCreate starts a GET for the industry list,
 * whose listener fills oList with name and id maps and tells handler to bind them to the ListView
 * through a SimpleAdapter. Tapping a row copies its name into industry_text and its id into
 * industryid. The verify click requires an industryid, then posts it with flag 3 and the stored
 * account_id, and on flag 100100 handler returns to AccountSetActivity. The two getHomeData
 * overloads share handler: the list fetch signals REQUES_SUCCEED and the save signals
 * REQUES_SUCCEED_UP.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置主行业
 */
public class SetIndustryActivity extends HttpJson {
	private TextView canel, verify, industry_text;
	private ImageButton imgbtn;
	private ListView listView;
	private Context context;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	/**
	 * REQUES_SUCCEED means the list loaded and REQUES_SUCCEED_UP means the save succeeded; both
	 * come from flag 100100, but of different requests.
	 */
	private static final int REQUES_SUCCEED_UP = 102;
	private RequestQueue requestQueue;
	/**
	 * Rows for the list adapter, each with keys industry and id; only the list response adds to
	 * it.
	 */
	private List<Map<String, String>> oList;
	/**
	 * Stays null until a row is tapped, which the verify click checks before saving.
	 */
	private String industryid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_industry);
		init();
		context = this;
		requestQueue = Volley.newRequestQueue(context);
		// The request is only queued here; Volley delivers its response on the main thread after
		// onCreate returns, so oList, created on the next line, exists before the listener adds to
		// it.
		getHomeData();
		oList = new ArrayList<Map<String, String>>();
		// 点击切换项目的事件处理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped row's views rather than oList, so the id comes from the second
				// TextView that the adapter filled from the id key.
				TextView textView = (TextView) view
						.findViewById(R.id.setindustry_listviewitem_text);
				TextView textid = (TextView) view
						.findViewById(R.id.setindustry_listviewitem_id);
				industry_text.setText(textView.getText().toString());
				industryid = textid.getText().toString();
			}
		});
		// 返回我的个人信息
		canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetIndustryActivity.this,
						AccountSetActivity.class);
				startActivity(intent);
				SetIndustryActivity.this.finish();
			}
		});

		// 确认保存修改数据
		verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a tapped row nothing is sent and a prompt is shown instead.
				if (industryid == null) {
					Toast.makeText(context, "请选择主行业", Toast.LENGTH_LONG).show();
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("ddptDetail.industry_id", industryid);// 主行业
				map.put("ddptDetail.flag", "3");
				map.put("ddptDetail.id", PreferencesUtils.getString(context,
						"account_id"));// 主行业修改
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

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				// Maps key industry to the text view and id to the id view, which the item click
				// later reads back.
				SimpleAdapter dataAdapter = new SimpleAdapter(context, oList,
						R.layout.setindustry_listview_item, new String[] {
								"industry", "id" }, new int[] {
								R.id.setindustry_listviewitem_text,
								R.id.setindustry_listviewitem_id });
				listView.setAdapter(dataAdapter);
				break;
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://www.app-server.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery",
						"SetIndustryActivity");
				break;
			case REQUES_SUCCEED_UP:
				Intent intent = new Intent(SetIndustryActivity.this,
						AccountSetActivity.class);
				startActivity(intent);
				SetIndustryActivity.this.finish();
				break;
			}
		}
	};

	private void init() {
		canel = (TextView) findViewById(R.id.set_industry_canel);
		verify = (TextView) findViewById(R.id.set_industry_verify);
		listView = (ListView) findViewById(R.id.set_industry_listview);
		industry_text = (TextView) findViewById(R.id.set_industry_text);
		imgbtn = (ImageButton) findViewById(R.id.set_industry_imgback);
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
							// Success here means the save, so it maps to REQUES_SUCCEED_UP rather
							// than REQUES_SUCCEED, which handler uses for binding the list.
							if ("100100".equals(flag)) {
								// 数据请求成功
								message.what = REQUES_SUCCEED_UP;// 修改成功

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
							// The exception becomes msg.obj, so its toString is what the failure
							// toast shows and what is reported.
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

	// 行业选择
	private void getHomeData() {
		String url = "http://www.app-server.example/ddpt/com.sylarex.client.type/type!getTypeIndustry";
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@SuppressWarnings("static-access")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject resultObject = new JSONObject(
									response.toString());
							// Logs the whole response with a fixed suffix appended.
							Log.i("ddpt", resultObject.toString() + "999999999999999");
							String flag = resultObject.getString("flag");
							final Message message = new Message();
							if ("100100".equals(flag)) {
								// 数据请求成功
								JSONArray result = new JSONArray(resultObject.getString("result"));
								// 获取行业列表
								for (int i = 0; i < result.length(); i++) {
									JSONObject oObject = result.getJSONObject(i);
									Map<String, String> mapos = new HashMap<String, String>();
									mapos.put("industry", oObject.getString("name"));
									mapos.put("id", oObject.getString("id"));
									oList.add(mapos);
								}
								// Set after the loop, so the list is bound only once every entry
								// has parsed.
								message.what = REQUES_SUCCEED;
							}
							// Only flags 100100 and 100200 set what; any other flag sends what 0,
							// which handler ignores, leaving the list unbound.
							if ("100200".equals(flag)) {
								// 数据请求失败
								message.what = REQUES_FAIL;
								message.obj = flag;

							}
							handler.sendMessage(message);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, e));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed list load only shows a toast; the list stays empty, so no row
						// can be chosen and verify keeps prompting.
						Log.e("=====", error.toString());
						Toast.makeText(context,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				});
		requestQueue.add(request);
	}
}
