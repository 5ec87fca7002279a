/*
 * Binds top-up records to a list, with each row showing the account (the bank name), the status,
 * the amount with 元 and the time. On its first use a row view is inflated, and its four TextViews
 * are cached in a ViewHoLderPre kept as the view's tag. Later binds reuse that holder and only
 * reset the texts.
 */
package com.sylarex.per.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.per.entity.PayLogData;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 充值记录：充值账户、状态、金额和时间
 */
public class PayLogAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, not a copy; size and get are called on it, so null fails on the
	 * first getCount.
	 */
	private List<PayLogData> list;
	private Context context;

	public PayLogAdapter(Context context, List<PayLogData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHoLderPre viewHoLder = null;
		PayLogData payLog = list.get(position);
		// With no reusable view, a new row is inflated without a parent and its holder is attached
		// for later reuse.
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.pay_log_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.pay_item_name = (TextView) convertview.findViewById(R.id.pay_item_name);
			viewHoLder.pay_item_status = (TextView) convertview.findViewById(R.id.pay_item_status);
			viewHoLder.pay_item_number = (TextView) convertview.findViewById(R.id.pay_item_number);
			viewHoLder.pay_item_time = (TextView) convertview.findViewById(R.id.pay_item_time);
			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		viewHoLder.pay_item_name.setText(payLog.getBank_name());
		viewHoLder.pay_item_status.setText(payLog.getStatus());
		// The double is concatenated, so an amount of 100 shows as 100.0元.
		viewHoLder.pay_item_number.setText(payLog.getAccount_price() + "元");
		viewHoLder.pay_item_time.setText(payLog.getCrdate_time());
		return convertview;
	}
}
