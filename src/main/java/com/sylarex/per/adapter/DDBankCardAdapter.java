/*
 * Adapter for bank cards, each row showing the card's bank_code, holder name and bank_name. Rows
 * are reused through a ViewHoLderPre stored in the view tag, and the layout is inflated only when
 * no recycled view is offered. The list is kept by reference and positions serve as item ids.
 */
package com.sylarex.per.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.per.entity.DDBankCard;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 银行卡列表：卡号、持卡人和银行
 */
public class DDBankCardAdapter extends BaseAdapter {
	private List<DDBankCard> list;
	private Context context;

	public DDBankCardAdapter(Context context, List<DDBankCard> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHoLderPre viewHoLder = null;
		// The item is fetched before the recycle check so both branches bind the same card.
		DDBankCard card = list.get(position);
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.bankcard_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.bankcard_num = (TextView) convertview.findViewById(R.id.bankcard_num);
			viewHoLder.bankcard_name = (TextView) convertview.findViewById(R.id.bankcard_name);
			viewHoLder.bankcard_type = (TextView) convertview.findViewById(R.id.bankcard_type);
			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		// All three fields are set on every call, so a reused row never shows a previous card's
		// text.
		viewHoLder.bankcard_num.setText(card.getBank_code());
		viewHoLder.bankcard_name.setText(card.getName());
		viewHoLder.bankcard_type.setText(card.getBank_name());
		return convertview;
	}
}
