/*
 * Lists published ads by name and status and turns the status cell into an action. Ads with status
 * "进行中" open the image-upload screen, and ads with status "已停止" offer a restart. A restart is
 * confirmed in a dialog, checked against a stored balance and then posted through the adapter's
 * own Volley queue. A "100100" reply sets that row's status to "进行中" in the list and the handler
 * redraws. The adapter keeps the caller's list reference itself, so that status change shows in
 * the caller's list too.
 */
package com.sylarex.advert.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.activity.AdverImageUploadingActivity;
import com.sylarex.advert.entity.AdvPutData;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvManageAdapter extends BaseAdapter {
	/** 上下文 */
	Context context;
	/** 发布广告数据 */
	List<AdvPutData> advPutDatas;

	public AdvManageAdapter(Context context, List<AdvPutData> advPutDatas) {
		this.context = context;
		this.advPutDatas = advPutDatas;
		requestQueue = Volley.newRequestQueue(context);

	}

	@Override
	public int getCount() {

		return advPutDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return advPutDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	class ViewHolder {
		/** 广告简介 */
		private TextView name;
		/** 发布状态 */
		private TextView status;
	}

	/**
	 * One holder field, reassigned on every getView call; each row's own holder also lives in its
	 * view's tag.
	 */
	ViewHolder holder;
	private RequestQueue requestQueue;

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adv_manage_list_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.adv_item_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.adv_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The status is concatenated with an empty string, so a null status becomes the text
		// "null" and falls to the plain-text branch.
		String status = advPutDatas.get(position).getStatus() + "";

		// 如果状态是进行中就显示完善资料给与点击事件

		if (status.equals("进行中")) {
			holder.status.setText("完善资料");
			// The listener captures this row's position, so it is replaced on every bind of a
			// reused view.
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String advId = advPutDatas.get(position).getId() + "";

					// Stores the ad id and sets updateAdv to true in shared preferences before
					// starting the upload screen; the Intent itself carries no extras.
					PreferencesUtils.putString(context, "advId", advId);
					PreferencesUtils.putBoolean(context, "updateAdv", true);
					Intent intent = new Intent(context,
							AdverImageUploadingActivity.class);
					context.startActivity(intent);
				}
			});
		}
		// 如果状态是已停止就显示重新发布并给出点击事件
		else if (status.equals("已停止")) {
			holder.status.setText(advPutDatas.get(position).getStatus() + "");
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					show(position);
				}
			});
		} else
		// 其他状态简单的显示文字
		{
			holder.status.setText(advPutDatas.get(position).getStatus() + "");
			// 复用的视图可能还带着之前的点击事件
			holder.status.setOnClickListener(null);
		}

		holder.name.setText(advPutDatas.get(position).getTg_name() + "");

		return convertView;
	}

	/**
	 * Message 100 is sent after a restart succeeds and redraws the list with the changed status;
	 * message 200, after it fails, shows why.
	 */
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				// 通知页面更新
				AdvManageAdapter.this.notifyDataSetChanged();
				break;
			case 200:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 请求网络数据
	 */
	private void requestData(final Map<String, String> map, String url,
			final int position) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Message message = new Message();
						try {
							Log.e("AdvManageActivity", response);
							JSONObject obj = new JSONObject(response.toString());
							String resultCode = obj.getString("flag");
							if ("100100".equals(resultCode)) {
								message.what = 100;
								// Changing the status in the list makes the next getView show
								// "完善资料" and the edit click for this row.
								advPutDatas.get(position)
										.setStatus("进行中");
							} else {
								message.what = 200;
								message.obj = resultCode;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							message.what = 200;
							message.obj = String.valueOf(e);
							handler.sendMessage(message);
						}

					}
				}, new Response.ErrorListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(context,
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
	 * 提示框 让用户选择是否重新发布广告
	 */
	private void show(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("重新发布该广告？");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 先判断余额是否满足广告投放重新投放

				int usablePrice = PreferencesUtils.getInt(context, "usablePrice");
				int advPrive = advPutDatas.get(position).getMaxprice_price();
				if (advPrive > usablePrice) {
					Toast.makeText(context, "您的余额不足！", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					// Only the ad id is posted.
					map.put("ddptAdvertising.id", advPutDatas.get(position)
							.getId() + "");
					requestData(map,
							"http://www.ads-platform.example//ddpt/com.sylarex.client.issue/issue!startAdvertByIdData",
							position);

				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		if (dialog != null) {
			dialog.show();
		}

	}
}
