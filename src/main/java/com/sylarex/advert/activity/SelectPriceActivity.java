/*
 * Shows a price-picking screen. On start it shows a loading dialog and sends two POST requests
 * through one Volley queue. Tag 1 fetches the price options and tag 2 fetches the user's balance.
 * The price reply is parsed into priceDatas, and a message to the handler dismisses the dialog and
 * binds the grid; the balance reply fills the usable-price field directly. Tapping a cell
 * highlights it and records its money and second values. Confirming checks the entered amount
 * against those values, computes a count and returns everything to the caller through setResult
 * before finishing.
 */
package com.sylarex.advert.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.adapter.SelectPriceAdapter;
import com.sylarex.advert.entity.GetPriceInfo;
import com.sylarex.advert.entity.PriceData;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Started for a result. A valid confirmation returns advCount, releasePrice, advPrice and second
 * as string extras.
 */
public class SelectPriceActivity extends Activity implements View.OnClickListener {

	private EditText usablePriceText;
	private EditText releasePriceText;
	private Button ensureButton;
	private Button cancelButton;
	private GridView selectPriceGridView;
	private RequestQueue requestQueue;
	private Context mContext;
	private SelectPriceAdapter priceAdapter;
	// 设置请求成功
	private static final int REQUES_SUCCEED = 100;
	// 设置请求失败
	private static final int REQUES_FAIL = 101;
	// 价格gridview的数据集合
	private List<PriceData> priceDatas = new ArrayList<PriceData>();

	/**
	 * Money of the tapped grid option. It stays 0 until a cell is tapped, and the ensure check
	 * relies on that to demand a choice.
	 */
	private double advPrice;
	private double releasePrice;
	private String userId;
	/**
	 * Filled in just before the result Intent is built; its rule depends on the priceOrValid
	 * preference.
	 */
	private int advCount;
	private CustomDialog dialog;
	/**
	 * Balance parsed from the tag 2 reply. It is 0 until that reply arrives, so any positive
	 * amount confirmed earlier counts as over balance.
	 */
	private double usablePrice;
	/**
	 * The chosen option's second value, turned into text by string concatenation when a cell is
	 * tapped.
	 */
	private String second;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
					// The loading dialog shown in initView is dismissed here, after the price list
					// loads, or on a failure.
					dialog.dismiss();
					// priceDatas is the list getData put in place. If parsing kept nothing, it is
					// still the empty list the field started with.
					priceAdapter = new SelectPriceAdapter(mContext,priceDatas);
					selectPriceGridView.setAdapter(priceAdapter);
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				// Besides the toast, the failure text goes to the shared error reporter together
				// with this URL and the activity name.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(),
						"http://www.ads-platform.example//ddpt/com.sylarex.client.type/type!getTypeMoney",
						"SelectPriceActivity");
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 最后一次选择的位置
	 */
	private int lastSelectPosition = -1;

	/**
	 * 最中要过滤的技能
	 */
	private int lastFilterSkillId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_price_dialog);
		mContext = SelectPriceActivity.this;
		initView();
	}

	private void initView() {
		// One queue serves both requests queued below.
		requestQueue = Volley.newRequestQueue(mContext);
		dialog = new CustomDialog(mContext, R.layout.loadinglayout,
				R.style.Theme_dialog);
		// Touching outside cancels the loading dialog, so the user can close it before the price
		// list arrives; the handler's later dismiss then finds it already gone.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		userId = PreferencesUtils.getString(mContext, "userid");
		selectPriceGridView = (GridView) findViewById(R.id.filter_skills_gridview);
		usablePriceText = (EditText) findViewById(R.id.usable_price);
		releasePriceText = (EditText) findViewById(R.id.release_price);
		ensureButton = (Button) findViewById(R.id.price_ensure);
		cancelButton = (Button) findViewById(R.id.price_cancel);
		// Tag 1 passes a null map, so getParams returns null and the request carries no form
		// fields.
		requestData(null, "http://www.ads-platform.example//ddpt/com.sylarex.client.type/type!getTypeMoney", 1);
		selectPriceGridView.setOnItemClickListener(mItemClicklistener);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ddptAccount.userid", userId);
		// Tag 2 posts the stored user id. Its reply fills usablePriceText and usablePrice, and it
		// may arrive before or after the tag 1 reply.
		requestData(map, "http://www.ads-platform.example/ddpt/com.sylarex.client.account/account!accountQueryAccount", 2);
		ensureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Both tags need flag "100100". Tag 1 hands the whole object to getData and signals
	 * REQUES_SUCCEED, while tag 2 reads result.account_price. Any other flag, or any exception
	 * while parsing, becomes REQUES_FAIL, with the flag or the exception text in msg.obj. Network
	 * errors only show a toast and send nothing to the handler, so they do not dismiss the loading
	 * dialog.
	 */
	private void requestData(final Map<String, String> map, String url,
			final int tag) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// what defaults to 0, so a successful tag 2 reply falls into the handler's
						// default case and does nothing there.
						Message message = new Message();
						try {
							Log.e("SelectPriceActivity_result", response);
							JSONObject obj = new JSONObject(response.toString());
							String resultCode = obj.getString("flag");
							if ("100100".equals(resultCode)) {
								if (tag == 1) {
									getData(obj);
									message.what = REQUES_SUCCEED;
								} else if (tag == 2) {
									// result is read as a string and parsed again as its own
									// object. account_price is shown as text and then parsed to a
									// double; non-numeric text throws and ends in REQUES_FAIL
									// after the field is already set.
									JSONObject json = new JSONObject(obj
											.getString("result"));
									usablePriceText.setText(json
											.getString("account_price"));
									usablePrice = Double.parseDouble(json
											.getString("account_price"));
								}
							} else {
								message.what = REQUES_FAIL;
								message.obj = resultCode;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							message.what = REQUES_FAIL;
							message.obj = String.valueOf(e);
							handler.sendMessage(message);
						}

					}
				}, new Response.ErrorListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext,
								BaseActivityFragment.getErrorMessage(error),
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 解析json数据
	 * 
	 * @param Json
	 */
	private void getData(JSONObject Json) {
		try {
			BaseEntity baseEntity = JacksonUtils.parseFromJackson(
					Json.toString(), GetPriceInfo.class);
			if (baseEntity != null) {
				if (baseEntity instanceof GetPriceInfo) {
					GetPriceInfo getPriceInfo = (GetPriceInfo) baseEntity;
					if (getPriceInfo.getResult() != null
							&& getPriceInfo.getResult().size() > 0) {
						priceDatas = getPriceInfo.getResult();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到最后一次选择的索引
	 * 
	 * @return 返回选择的索引
	 */
	public int getLastSelectPosition() {
		return lastSelectPosition;
	}

	/**
	 * 把最后一次选择设置成mLastSelectPosition
	 * 
	 * @param mLastSelectPosition
	 */
	public void setLastSelectPosition(int mLastSelectPosition) {
		this.lastSelectPosition = mLastSelectPosition;
	}

	/**
	 * 得到 lastFilterSkillId
	 * 
	 * @return the lastFilterSkillId
	 */
	public int getLastFilterSkillId() {
		return lastFilterSkillId;
	}

	/**
	 * 把 lastFilterSkillId 设置成lastFilterSkillId
	 * 
	 * @param lastFilterSkillId
	 *            the lastFilterSkillId to set
	 */
	public void setLastFilterSkillId(int lastFilterSkillId) {
		this.lastFilterSkillId = lastFilterSkillId;
	}

	/**
	 * Resets the previously highlighted cell to grey text on white, paints the tapped cell orange
	 * with white text, then records that option's money and second.
	 */
	private AdapterView.OnItemClickListener mItemClicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 重新设置上个未被选择item
			int lastposition = getLastSelectPosition();
			if (lastposition != -1
					&& lastposition != selectPriceGridView
							.getSelectedItemPosition()) {
				// getChildAt takes an index among the grid's visible child views; a null result
				// skips the reset.
				View mView = selectPriceGridView.getChildAt(lastposition);
				if (mView != null) {
					Log.e("onItemClick", "mView is ot null");
					TextView name = (TextView) mView
							.findViewById(R.id.price_radio);
					name.setTextColor(Color.parseColor("#484848"));
					name.setBackgroundColor(mContext.getResources().getColor(
							R.color.white));
					 mView.invalidate();
				}
			}

			// 设置新的索引
			setLastSelectPosition(position);

			selectPriceGridView.setSelected(true);
			if (view != null) {
				TextView name = (TextView) view.findViewById(R.id.price_radio);
				name.setBackgroundColor(Color.parseColor("#FF6600"));
				name.setTextColor(Color.parseColor("#ffffff"));
				view.invalidate();

			}
			// position indexes priceDatas directly, the same list the adapter was built from.
			advPrice = priceDatas.get(position).getMoney();
			second = priceDatas.get(position).getSecond() + "";

		}

	};

	/**
	 * The checks run in order. A price must be chosen, and the amount field must be neither empty
	 * nor a lone dot. Then the rule set chosen by the priceOrValid preference (default true)
	 * applies before the count is computed and returned.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_ensure:

			// true: only the balance limits the amount, and the count is the amount in tenths.
			// false: the amount must also reach the chosen price, and the count is how many whole
			// prices fit.
			boolean priceOrValid = PreferencesUtils.getBoolean(mContext, "priceOrValid",
					true);
			if (advPrice <= 0) {
				Toast.makeText(mContext, "请选择发布面值！", Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(releasePriceText.getText().toString())
						|| ".".equals(releasePriceText.getText().toString())) {
					Toast.makeText(mContext, "发布的金额不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only empty text and a lone dot are screened above. parseDouble throws
					// NumberFormatException on any other non-numeric text.
					releasePrice = Double.parseDouble(releasePriceText
							.getText().toString());
					if (priceOrValid) {
						if (releasePrice > usablePrice) {
							Toast.makeText(mContext, "余额不够！", Toast.LENGTH_SHORT)
									.show();
						} else {
							if ((releasePrice + "") != null) {
								// Each unit costs 0.1 here, so a release amount of 5.0 gives 50.
								// Whole tenths count exactly (0.7 gives 7); intValue drops any fraction below a tenth.
								advCount = BigDecimal.valueOf(releasePrice).movePointRight(1).intValue();
							}

							Intent intent = new Intent();
							// setResult keeps the Intent reference, so extras added after this
							// call are still delivered when finish returns the result.
							setResult(Activity.RESULT_OK, intent);
							
							// All four extras are strings made by concatenation, so doubles appear
							// in Double.toString form such as 5.0.
							intent.putExtra("advCount", advCount+"");
							intent.putExtra("releasePrice", releasePrice+"");
							intent.putExtra("advPrice", advPrice+"");
							intent.putExtra("second", second);

							finish();
						}
					} else {
						if (releasePrice > usablePrice) {
							Toast.makeText(mContext, "余额不够！", Toast.LENGTH_SHORT)
									.show();
						} else if (releasePrice < advPrice) {
							Toast.makeText(mContext, "发布金额不足！",
									Toast.LENGTH_SHORT).show();
						} else {
							if ((releasePrice + "") != null
									&& (advPrice + "") != null) {
								// Integer division drops any remainder: releasing 25.0 at a price
								// of 10.0 gives 2. advPrice is above 0 here, so the divisor is
								// never zero.
								advCount = (int) (releasePrice / advPrice);
							}

							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							
							intent.putExtra("advCount", advCount+"");
							intent.putExtra("releasePrice", releasePrice+"");
							intent.putExtra("advPrice", advPrice+"");
							intent.putExtra("second", second);

							finish();
						}
					}
				}

			}

			break;
		case R.id.price_cancel:
			// Finishes without calling setResult, so the caller receives RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}

}
