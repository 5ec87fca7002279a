/*
 * Collects a card number, holder name and bank name, then submits them as a new bank card for the
 * stored user. While the number is typed, the text watcher posts it to a bank-type lookup. A
 * successful lookup fills the bank name field and records the type id. The verify button checks
 * the three fields, builds the insert form and posts it. Both Volley replies become Messages on
 * the shared handler, which updates the view, reports failures, or opens the wallet screen after a
 * successful add.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddBackCardActivity extends HttpJson {

	/**
	 * Handler codes: a successful lookup, any failure (obj holds the flag or the exception text),
	 * and a successful insert.
	 */
	private static final int REQUES_SUCCEED = 100;
	private static final int REQUES_FAIL = 101;
	private static final int REQUES_SUCCEED_ADD = 102;
	private EditText edit_num;
	private EditText edit_name;
	private EditText text_type;
	/**
	 * Bank name from the last successful lookup; the response listener writes it and the handler
	 * reads it to fill the bank name field.
	 */
	private String back_name = null;
	private Context context;
	private RequestQueue requestQueue;
	private Button btn_verify;
	private ImageButton imgbtn;
	/**
	 * Type id from the last successful lookup, sent as banktype_id on insert; it stays null until
	 * a lookup succeeds.
	 */
	private String type_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addbackcard);
		init();
		context = this;
		// One queue per screen instance, shared by both requests and stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(context);

		edit_num.addTextChangedListener(mTextWatcher);
		imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fields are checked in the order number, name, bank name; only the first empty
				// one gets a toast, and nothing is sent.
				if (edit_num.getText().length() != 0) {
					if (edit_name.getText().length() != 0) {
						if (text_type.getText().length() != 0) {
							// Without a successful lookup, the insert goes out with type id "1".
							if(type_id == null){
								type_id = "1";
							}	
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("ddptBank.userid", PreferencesUtils
									.getString(context, "userid"));
							maps.put("ddptBank.bank_code", edit_num.getText()
									.toString());
							maps.put("ddptBank.name", edit_name.getText()
									.toString());
							maps.put("ddptBank.banktype_id", type_id);
							maps.put("ddptBank.bank_name", text_type.getText()
									.toString());
							getHomeData1(maps);
						}else{
							
							Toast.makeText(context, R.string.card_num, Toast.LENGTH_SHORT).show();
						}
					}else{
						
						Toast.makeText(context, R.string.card_name, Toast.LENGTH_SHORT).show();
					}					
				}else{
					
					Toast.makeText(context, R.string.card_null, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private void init() {
		edit_num = (EditText) findViewById(R.id.addbackcard_num);
		edit_name = (EditText) findViewById(R.id.addbackcard_name);
		text_type = (EditText) findViewById(R.id.addbackcard_type);
		btn_verify = (Button) findViewById(R.id.addbackcard_verify);
		imgbtn = (ImageButton) findViewById(R.id.addbackcard_imgback);
	}

	// Looks up the bank type when the previous text had six characters
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// The lookup sends the whole current field text and runs on every edit that passes
			// this check, so more than one request can be in flight and the last reply to arrive
			// wins.
			if (temp.length() == 6) {
				String str_code = edit_num.getText().toString();
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("ddptBank.bank_code", str_code);
				getHomeData(maps);
			}
		}
	};
	
	
	
	/**
	 * Posts the card number to the bank-type lookup. On flag 100100 the result field holds a JSON
	 * array encoded as a string; the first element's bank_name and id are stored before
	 * REQUES_SUCCEED is sent, so the handler can read them. An empty array throws, and the catch
	 * turns that into REQUES_FAIL with the exception text.
	 */
	private void getHomeData(final Map<String, String> maps) {

		StringRequest request = new StringRequest(
				Request.Method.POST,
				"http://www.shop.example/ddpt/com.sylarex.client.account/account!accountQueryBankType",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result
									.toString());
							String str_flag = jsonObject.getString("flag");

							// Any flag other than 100100 or 100200 leaves what at 0, which no
							// handler case matches, so the reply is dropped.
							Message msg = new Message();
							if ("100100".equals(str_flag)) {
								JSONArray array = new JSONArray(
										jsonObject.getString("result"));
								JSONObject object = array.getJSONObject(0);
								back_name = object.getString("bank_name");
								type_id = object.getString("id");
								msg.what = REQUES_SUCCEED;
							}
							if ("100200".equals(str_flag)) {
								msg.what = REQUES_FAIL;
								msg.obj = str_flag;

							}

							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("=====", error.toString());
						// Network and HTTP errors only show a toast; they never reach the handler
						// or the error report.
						Toast.makeText(AddBackCardActivity.this.context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {

			// Volley sends the returned map as the URL-encoded form body of the POST.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return maps;
			}
		};
		requestQueue.add(request);
	}
	
	/**
	 * Posts the completed card form to the insert endpoint. Flag 100100 becomes REQUES_SUCCEED_ADD
	 * and 100200 becomes REQUES_FAIL carrying the flag; parse errors take the same failure path as
	 * the lookup.
	 */
	private void getHomeData1(final Map<String, String> maps) {

		StringRequest request = new StringRequest(
				Request.Method.POST,
				"http://www.shop.example/ddpt/com.sylarex.client.account/account!accountDdptBankInsert",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						try {
							JSONObject jsonObject = new JSONObject(result
									.toString());
							String str_flag = jsonObject.getString("flag");

							Message msg = new Message();
							if ("100100".equals(str_flag)) {

								msg.what = REQUES_SUCCEED_ADD;

							}
							if ("100200".equals(str_flag)) {
								msg.what = REQUES_FAIL;
								msg.obj = str_flag;

							}
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("Exception", String.valueOf(e));
							handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("=====", error.toString());
						Toast.makeText(AddBackCardActivity.this.context, BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return maps;
			}
		};
		requestQueue.add(request);
	}
	
	
	/**
	 * Created on the main thread while the activity is constructed, so it runs on the main looper;
	 * the Volley listeners post their results here rather than touching the views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case REQUES_SUCCEED:
				text_type.setText(back_name);
				break;
			// The same text is shown and then passed, together with an issue endpoint and this
			// screen's name, to Error.sendError.
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				String str = msg.obj.toString();
				com.sylarex.base.util.Error.sendError(str,
						"http://www.shop.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "AddBackCardActivity");
				break;
				
			case REQUES_SUCCEED_ADD:
				Toast.makeText(context, "添加银行卡成功", Toast.LENGTH_LONG)
				.show();
				// After a successful add, the wallet screen opens and this one finishes, so Back
				// does not return to the filled form.
				Intent intent = new Intent(AddBackCardActivity.this.context, DDWalletActivity.class);
				startActivity(intent);
				AddBackCardActivity.this.finish();
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued requests are not sent after the screen is gone.
		requestQueue.stop();
	}
}
