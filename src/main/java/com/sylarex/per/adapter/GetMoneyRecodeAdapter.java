/*
 * Shows withdrawal records in a ListView, reading rows straight from the list the caller passes
 * in. Each row gets the amount with a 元 suffix, then the status, the bank name and the time.
 * getView inflates a row layout only when no view is offered for reuse. It finds the four
 * TextViews once, keeps them in a ViewHoLderPre and stores that holder as the view's tag, so a
 * reused row skips findViewById.
 */
package com.sylarex.per.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.per.entity.GetMoneyRecord;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 提现记录：金额、状态、银行和时间
 */
public class GetMoneyRecodeAdapter extends BaseAdapter {
	/**
	 * Kept as passed, not copied, so the caller's later changes show once the list is redrawn.
	 * getCount calls size on it, so it must not be null.
	 */
	private List<GetMoneyRecord> list;
	private Context context;

	public GetMoneyRecodeAdapter(Context context, List<GetMoneyRecord> list) {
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
		// The position serves as the id, so ids follow row order rather than the record id.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHoLderPre viewHoLder = null;
		GetMoneyRecord record = list.get(position);
		// A null convertview means there is no row to reuse, so one is inflated without a parent
		// and gets its holder as the tag.
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.getmoneyrecode_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.getmoney_record_money = (TextView) convertview.findViewById(R.id.getmoney_record_money);
			viewHoLder.getmoney_record_type = (TextView) convertview.findViewById(R.id.getmoney_record_type);
			viewHoLder.getmoney_record_data = (TextView) convertview.findViewById(R.id.getmoney_record_data);
			viewHoLder.getmoney_record_time = (TextView) convertview.findViewById(R.id.getmoney_record_time);
			convertview.setTag(viewHoLder);
		} else {
			// A reused row carries the holder set when it was inflated above, so the cast holds
			// for rows this adapter built.
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		// The amount is a double joined to text, so 50 shows as 50.0元.
		viewHoLder.getmoney_record_money.setText(record.getAccount_price() + "元");
		viewHoLder.getmoney_record_type.setText(record.getStatus());
		viewHoLder.getmoney_record_data.setText(record.getBank_name());
		viewHoLder.getmoney_record_time.setText(record.getCrdate_time());
		return convertview;
	}
}
