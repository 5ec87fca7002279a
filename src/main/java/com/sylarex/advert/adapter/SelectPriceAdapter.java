/*
 * Adapts a list of PriceData to a grid. Each cell shows one amount with the yuan suffix, and each
 * cell's view is reused through a ViewHolder kept in the view's tag.
 */
package com.sylarex.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.advert.entity.PriceData;
import com.sylarex.app_test.R;

import java.util.List;

/**
 * 发布面额的网格，每格显示一个面额
 */
public class SelectPriceAdapter extends BaseAdapter {
	private Context context;
	private List<PriceData> priceDatas;

	public SelectPriceAdapter(Context context, List<PriceData> priceDatas) {
		this.context = context;
		this.priceDatas = priceDatas;
	}

	@Override
	public int getCount() {
		return priceDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return priceDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable if the list changes.
		return position;
	}

	class ViewHolder {
		/** 面额 */
		private TextView price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when there is no recycled view; otherwise the cached
		// TextView comes from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.select_price_grid_item, null);
			holder.price = (TextView) convertView.findViewById(R.id.price_radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// money is a double, so an amount of 5 shows as "5.0元".
		holder.price.setText(priceDatas.get(position).getMoney() + "元");
		return convertView;
	}
}
