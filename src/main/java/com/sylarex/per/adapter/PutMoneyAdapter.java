/*
 * Lists accounts that can be topped up, and every row shares one label before its account number.
 * The tag passed at construction picks that label: 1 gives 银行账号：, and any other value gives 支付账号：.
 * The status field of each PutMoney plays no part in this choice. Rows reuse their views through a
 * ViewHoLderPre tag, and number, name and type are rebound on every call.
 */
package com.sylarex.per.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.per.entity.PutMoney;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 可充值账户：tag 1 银行账户，tag 2 支付账户
 */
public class PutMoneyAdapter extends BaseAdapter {
	private List<PutMoney> list;
	private Context context;
	/**
	 * Fixed for the adapter's life. Only 1 selects the bank label, so 2, 0 or 3 all show the
	 * payment label.
	 */
	private int tag;

	public PutMoneyAdapter(Context context, List<PutMoney> list, int tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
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
		PutMoney putMoney = list.get(position);
		// When no view is offered for reuse, one is inflated and its four TextViews are cached in
		// the tag.
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.putmoney_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.item_putmoney_text = (TextView) convertview.findViewById(R.id.item_putmoney_text);
			viewHoLder.item_putmoney_num = (TextView) convertview.findViewById(R.id.item_putmoney_num);
			viewHoLder.item_putmoney_name = (TextView) convertview.findViewById(R.id.item_putmoney_name);
			viewHoLder.item_putmoney_type = (TextView) convertview.findViewById(R.id.item_putmoney_type);
			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		// The label is set on each bind as well, so a reused row always matches this adapter's
		// tag.
		if (tag == 1) {
			viewHoLder.item_putmoney_text.setText("银行账号：");
		} else {
			viewHoLder.item_putmoney_text.setText("支付账号：");
		}
		// The Strings are bound on every call, so a reused row never keeps the previous account's
		// values.
		viewHoLder.item_putmoney_num.setText(putMoney.getNum());
		viewHoLder.item_putmoney_name.setText(putMoney.getName());
		viewHoLder.item_putmoney_type.setText(putMoney.getType());
		return convertview;
	}
}
