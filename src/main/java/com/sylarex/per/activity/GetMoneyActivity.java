/*
 * Runs the wallet withdrawal screen: shows the balance, lists the user's bank cards, checks a
 * typed amount and posts the withdrawal. onCreate starts three Volley POSTs in turn, for the
 * balance, the card list and the payment password, each keyed by the userid stored in preferences.
 * The balance and card responses fill fields and send codes to the Handler, which updates the
 * views. The password response only sets the payPwd and myPayPwd fields. The deposit button then
 * either asks for the payment password and posts the withdrawal through getHomeData2, or shows a
 * notice dialog when no password was found.
 */
package com.sylarex.per.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.http.HttpJson;
import com.sylarex.base.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen's state lives in fields shared by the response listeners, the click listeners and the
 * Handler, so it depends on which responses have arrived.
 */
public class GetMoneyActivity extends HttpJson{
	private TextView wallet_money,back_code,getmoney_recode;
	private Button btn;
	private EditText edit_money;
	private ImageButton imgbtn;
	private Spinner getSpinner;
	private TextView addbankcard;
	private RequestQueue requestQueue;
	private Context context;
	/**
	 * Balance read from account_price; it stays 0.00 until the account response arrives, so every
	 * positive amount fails the balance check before then.
	 */
	private double money=0.00;
	private double getmoney=0.00;
	/**
	 * arrString, arrbacknum and arrbackid are parallel arrays built from one card-list response,
	 * so the same index gives a card's bank name, number and id.
	 */
	private String[] arrString=null;
	private String[] arrbacknum=null;
	private String[] arrbackid=null;
	/**
	 * Card id sent as bank_id in the withdrawal; set only when the spinner reports a selection.
	 */
	private String idString=null;
	/**
	 * Set only by the password query; while false, a valid amount opens the notice dialog instead
	 * of the password prompt.
	 */
	private boolean payPwd=false;
	private String myPayPwd="";
	TextView title;
	/**
	 * Notice dialog built once in onCreate with the getmoney_forbidden text, shown when no payment
	 * password was found.
	 */
	AlertDialog dialog;
	AlertDialog.Builder builder;
	private EditText payPwdEditText;
	/**
	 * what codes sent to the Handler by the response listeners; a Message whose flag matches
	 * neither branch keeps what 0 and falls to the default case.
	 */
	private final static int REQUES_SUCCEED=100;
	private final static int REQUES_FAIL=101;
	private final static int REQUES_SUCCEED_SPINNER=102;
	private final static int REQUES_SUCCEED_GETMONEY=103;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getmoney);
		init();
		context = GetMoneyActivity.this;
		// The queue must exist before the three requests below are added; their responses can
		// arrive in any order.
		requestQueue = Volley.newRequestQueue(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ddptAccount.userid", PreferencesUtils.getString(context, "userid"));
		getHomeData(map);
		
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ddptBank.userid", PreferencesUtils.getString(context, "userid"));
		getHomeData1(maps);
		
		Map<String, String> mapPay = new HashMap<String, String>();
		mapPay.put("ddptPassaccount.userid", PreferencesUtils.getString(context, "userid"));
		getPayPwd(mapPay);
		
		title = new TextView(this);
		title.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		title.setTextSize(18);
		title.setText(R.string.getmoney_forbidden);
		// Not cancelable, so the user has to press the confirm button to close the notice.
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		builder.setCustomTitle(title);
		dialog =builder.create();
		/**
		 * 选中银行卡
		 */
		getSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// The index is valid for arrbacknum and arrbackid because the adapter is built
				// from arrString, which has the same length.
				back_code.setText("");
				back_code.setText(arrbacknum[position]);
				idString=arrbackid[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		
		});
		// The top back button only finishes this screen, while the hardware back key opens the
		// wallet screen first.
		imgbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getmoney_recode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GetMoneyRecordActivity.class);
				startActivity(intent);
			}
			
		});
		addbankcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddBackCardActivity.class);
				startActivity(intent);
			}
		});
		// Both branches run the same checks in the same order; only the last step differs, opening
		// the password prompt or the notice dialog.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(payPwd){
					if(edit_money.getText().length()!=0){
						// Accepts an optional sign with a decimal point, or plain digits: "30",
						// "30.5", ".5" and "-5.0" match, "1e3" and "3,0" do not. A signed value
						// still has to pass the 30 minimum below.
						Pattern pattern = Pattern.compile("[-+]{0,1}\\d+\\.\\d*|[-+]{0,1}"+ "\\d*\\.\\d+|[0-9]\\d*");	
						if(pattern.matcher(edit_money.getText().toString()).matches()){
							getmoney = Double.valueOf(edit_money.getText().toString());
							// back_code is empty until a card list with at least one card has been
							// shown, so this blocks withdrawal when the user has no card.
							if(back_code.length()!=0){
								// Inclusive bound: 30 passes and 29.99 is rejected, although the
								// toast text says it must be greater than 30.
								if(getmoney>=30.00){
									// Compares with the last fetched balance; with money 100.0, an
									// amount of 100 passes and 100.01 shows the exceeds-balance
									// toast.
									if (getmoney <= money) {
										showPayPwdDialog();
									}else {
										Toast.makeText(context, "提现金额不能大于用户余额", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, "提现金额必须大于30元", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "提现账户不能为空", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "请输入正确的提现的金额", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "请输入你要提现的金额", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Reached while payPwd is false, including before the password response has
					// arrived.
					if(edit_money.getText().length()!=0){
						Pattern pattern = Pattern.compile("[-+]{0,1}\\d+\\.\\d*|[-+]{0,1}"+ "\\d*\\.\\d+|[0-9]\\d*");	
						if(pattern.matcher(edit_money.getText().toString()).matches()){
							getmoney = Double.valueOf(edit_money.getText().toString());
							if(back_code.length()!=0){
								if(getmoney>=30.00){
									if (getmoney <= money) {
										if(dialog!=null){
											dialog.show();
										}
									}else {
										Toast.makeText(context, "提现金额不能大于用户余额", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, "提现金额必须大于30元", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "提现账户不能为空", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "请输入正确的提现的金额", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "请输入你要提现的金额", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Posts the withdrawal built in showPayPwdDialog. A "100100" flag sends
	 * REQUES_SUCCEED_GETMONEY and a "100200" flag sends REQUES_FAIL with the flag as text. A parse
	 * error sends REQUES_FAIL with the exception text, and a network error only shows a toast.
	 */
	private void getHomeData2(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://api.example/ddpt/com.sylarex.client.account/account!accountRechargeExtraction",
				new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String flag = jsonObject.getString("flag");  
					Message message = new Message();
					if("100100".equals(flag)){
						message.what=REQUES_SUCCEED_GETMONEY;
						
					}
					if("100200".equals(flag)){
						message.what=REQUES_FAIL;
						message.obj=flag;
					}
					 // Sent on every parsed response, even when neither flag matched.
					 handler.sendMessage(message);
				} catch (Exception e) {	
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("=====",volleyError.toString());
				Toast.makeText(context,BaseActivityFragment.getErrorMessage(volleyError), Toast.LENGTH_LONG).show();
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}
	
	/**
	 * Fetches the user's cards and fills the three parallel arrays before sending
	 * REQUES_SUCCEED_SPINNER, so the Handler always sees complete arrays.
	 */
	private void getHomeData1(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://api.example/ddpt/com.sylarex.client.account/account!accountQueryDdptBank",
				new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String flag = jsonObject.getString("flag"); 
					JSONArray jsonArray = null;
					String name=null;
					String num=null;
					String id=null;
					Message message = new Message();
					if("100100".equals(flag)){
						// result holds a JSON array as a string, so it is parsed a second time.
						jsonArray = new  JSONArray(jsonObject.getString("result"));
						arrbacknum = new  String[jsonArray.length()];
						arrString = new  String[jsonArray.length()];
						arrbackid = new String[jsonArray.length()];
						message.what = REQUES_SUCCEED_SPINNER;
						// For each element, bank_name, bank_code and id go into the same index of
						// the three arrays; a missing key throws and the catch sends REQUES_FAIL.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							name = object.getString("bank_name");
							num= object.getString("bank_code");
							id = object.getString("id");
							arrString[i]=name;
							arrbacknum[i]=num;
							arrbackid[i] = id;
						}
					}
					if("100200".equals(flag)){
						message.what=REQUES_FAIL;
						message.obj=flag;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("=====",volleyError.toString());
				Toast.makeText(context,BaseActivityFragment.getErrorMessage(volleyError), Toast.LENGTH_LONG).show();
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Fetches the account and stores account_price in money before REQUES_SUCCEED asks the Handler
	 * to show it.
	 */
	private void getHomeData(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://api.example/ddpt/com.sylarex.client.account/account!accountQueryAccount",
				new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String flag = jsonObject.getString("flag"); 
					JSONObject result = null;
					double tempMoney = 0;
					Message message = new Message();
					if("100100".equals(flag)){
						result = new JSONObject(jsonObject.getString("result"));
						tempMoney = result.getDouble("account_price");
						// Written on the response callback before the message is sent, so the
						// Handler reads the new value.
						money=tempMoney;
						message.what=REQUES_SUCCEED;
					}
					if("100200".equals(flag)){
						message.what=REQUES_FAIL;
						message.obj=flag;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("=====",volleyError.toString());
				Toast.makeText(context,BaseActivityFragment.getErrorMessage(volleyError), Toast.LENGTH_LONG).show();
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Queries the payment password and sets the fields directly without a Handler message; the
	 * button reads them on its next click.
	 */
	private void getPayPwd(final Map<String, String> map){
		Log.e("pay===========", map.toString());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://api.example//ddpt/com.sylarex.client.account/account!accountDdptPassaccountQuery",
				new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject resultObject = new JSONObject(response.toString());
					String flag = resultObject.getString("flag");
					// Only the "100100" flag enables the password path and stores zf_pass for the
					// comparison in showPayPwdDialog.
					if("100100".equals(flag)){
						payPwd=true;
						JSONObject jObject = resultObject.getJSONObject("result");
						myPayPwd = jObject.getString("zf_pass");
					}else{
						payPwd=false;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					Log.e("Exception", exception.getMessage().toString());
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			// A network failure leaves payPwd at its last value, false unless an earlier response
			// set it.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Must run before the listeners in onCreate are attached, since they use these views.
	 */
	private void init() {
		wallet_money = (TextView) findViewById(R.id.get_money_money);
		btn = (Button) findViewById(R.id.duoduo_getmoney_deposit);
		edit_money=(EditText) findViewById(R.id.getmoney_edit_money);
		getSpinner = (Spinner) findViewById(R.id.getmoney_spinner);
		back_code = (TextView) findViewById(R.id.getmoney_backcode);
		imgbtn = (ImageButton) findViewById(R.id.getmoney_imgback);
		addbankcard = (TextView) findViewById(R.id.getmoney_addbankcard);
		getmoney_recode = (TextView) findViewById(R.id.getmoney_recode_text);
	}
	
	/**
	 * Returns true for every back key event, so the default back handling never runs. Only the
	 * key-up opens the wallet screen and finishes this one, so a single press starts one activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				Intent intent = new Intent(context, DDWalletActivity.class);
				startActivity(intent);
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * 输入支付密码的dialog
	 */
	private void showPayPwdDialog() {
		
		// The prompt is rebuilt on each call, and payPwdEditText points at the newest one, which
		// the positive-button listener reads.
		final View mView = LayoutInflater.from(this).inflate(R.layout.edit_my_info_view, null);
		payPwdEditText = (EditText) mView.findViewById(R.id.edit_view);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("请输入支付密码");
		builder.setView(mView);
		// This second call overrides the setCancelable(true) above, so only the two buttons close
		// the prompt.
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which) {
				if(TextUtils.isEmpty(payPwdEditText.getText().toString())){
					Toast.makeText(context, "支付密码不能为空！", Toast.LENGTH_SHORT).show();
				}else if(!myPayPwd.equals(payPwdEditText.getText().toString())){
					Toast.makeText(context, "支付密码错误！", Toast.LENGTH_SHORT).show();
				}else{
					Map<String, String> map = new HashMap<String, String>();
					// Sends the amount text as typed, not the parsed getmoney, so "30.50" goes out
					// as "30.50".
					map.put("ddptAccount.account_price", edit_money.getText().toString());
					map.put("ddptAccount.status", "2");
					map.put("ddptAccount.userid", PreferencesUtils.getString(context, "userid"));
					// idString comes from the spinner listener and stays null if no selection was
					// reported.
					map.put("ddptAccount.bank_id",idString);
					map.put("ddptAccount.price_status", "2");
					getHomeData2(map);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Runs the view updates for the codes sent by the response listeners.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows money with String.valueOf, so a balance of 120 appears as "120.0元".
			case REQUES_SUCCEED:
				wallet_money.setText(String.valueOf(money)+"元");
				break;
			// msg.obj holds the flag or the exception text. It is shown as a toast, then passed to
			// Error.sendError with an endpoint and the "HomeActivity" tag.
			case REQUES_FAIL:
				Toast.makeText(context, msg.obj.toString(),Toast.LENGTH_LONG).show();
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://api.example/ddpt/com.sylarex.client.issue/issue!ddptSeeQuery", "HomeActivity");
				break;
			// The adapter shows bank names; arrbacknum and arrbackid stay aligned with its
			// positions for the selection listener.
			case REQUES_SUCCEED_SPINNER:
				ArrayAdapter<String> adapter = new ArrayAdapter<String>
				(context, android.R.layout.simple_spinner_item,arrString);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				getSpinner.setAdapter(adapter);
				// With an empty card list nothing is written, so back_code stays empty and the
				// button stops at the empty-account check.
				if(arrbacknum.length>0){
					back_code.setText(arrbacknum[0]);
				}
				break;
			// dialog is the notice dialog from onCreate. After the success toast the wallet screen
			// opens and this one finishes, so the balance is not refetched here.
			case REQUES_SUCCEED_GETMONEY:
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(context, "提现成功",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, DDWalletActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		}
	};
	
}
