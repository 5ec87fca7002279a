/*
 * Feedback screen: a non-empty message plus optional name and phone are posted as form fields
 * through a Volley queue, and the JSON reply's "flag" decides the outcome. The response listener
 * only posts a message to the Handler, which shows the result. Flag 100100 shows a thank-you toast
 * and closes the screen, while any other flag or a parse failure shows the text and reports it
 * through Error.sendError. Network failures only show a toast. The queue is created in onCreate
 * and stopped in onDestroy.
 */
package com.sylarex.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeekBackActivity extends HttpJson {
	private Button btn;
	private EditText editText;
	private EditText editname;
	private EditText editphone;
	private ImageButton imgbtn;
	private RequestQueue requestQueue;
	private Context context;
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feekback);
		init();
		context = this;
		// volley框架请求队列
		requestQueue = Volley.newRequestQueue(context);
		imgbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the message is checked; empty name or phone fields are still sent as empty
				// strings.
				if (editText.getText().length() == 0) {
					Toast.makeText(context, "请填写你的意见", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 网络请求获取数据
					Map<String, String> map = new HashMap<String, String>();
					// These dotted keys become the POST form field names, since getParams returns
					// this map unchanged.
					map.put("ddptBackFeedback.name", editname.getText()
							.toString());
					map.put("ddptBackFeedback.phone", editphone.getText()
							.toString());
					map.put("ddptBackFeedback.message", editText.getText()
							.toString());
					submitFeedback(map);
				}
			}
		});
		
	}

	private void init() {
		// TODO 查找view组件
		imgbtn = (ImageButton) findViewById(R.id.feekback_imgback);
		editText = (EditText) findViewById(R.id.feekback_edit);
		editname = (EditText) findViewById(R.id.feekback_name_edit);
		editphone = (EditText) findViewById(R.id.feekback_phone_edit);
		btn = (Button) findViewById(R.id.feekback_btn);
	}

	/**
	 * Created when the activity is constructed, so it handles messages on the main thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				Toast.makeText(context, "意见反馈成功，我们会认真听取您的意见",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			// msg.obj holds either the server's flag, e.g. "100200", or an exception's text; both
			// are shown and reported, and the screen stays open.
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				String err=msg.obj.toString();
				com.sylarex.base.util.Error.sendError(err,
						"http://www.service.example/ddpt/com.sylarex.back.system/systemFeedback!systemFeedbackInsertFeedbackData", "FeekBackActivity");
				break;
			}
		};
	};

	// 提交意见反馈
	private void submitFeedback(final Map<String, String> map) {
		
		
		StringRequest request = new StringRequest(Method.POST,
				"http://www.service.example/ddpt/com.sylarex.back.system/systemFeedback!systemFeedbackInsertFeedbackData",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// 把Json对象解析，根据返回码，推动UI界面的回调
							JSONObject jsonObject = new JSONObject(
									response.toString());
							String resultCode = jsonObject
									.getString("flag");
							Message message = new Message();
							// Any flag other than "100100" counts as failure and is passed on as
							// the message text.
							if ("100100".equals(resultCode)) {
								message.what = REQUES_SUCCEED;
							} else {
								message.what = REQUES_FAIL;
								message.obj = resultCode;
							}
							handler.sendMessage(message);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("=====", arg0.toString());
						Toast.makeText(context, BaseActivityFragment.getErrorMessage(arg0),
								Toast.LENGTH_LONG).show();
					}
				}) {

			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				return map;
			};
		};

		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
