/*
 * Adapter for coin rewards, each row showing the ad name as is, the amount with a coin label and
 * yuan suffix, the time and an image. Rows reuse a ViewHoLderPre stored in the view tag, and a
 * layout is inflated only when no recycled view is offered. Images are loaded asynchronously
 * through the Universal Image Loader singleton from a fixed base URL plus the entry's url, with
 * the app icon used when url is null or empty.
 */
package com.sylarex.per.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarex.per.entity.DDMoney;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 多多币列表：广告名称、奖励金额、时间和广告图片
 */
public class DDMoneyAdapter extends BaseAdapter {
	private List<DDMoney> list;
	private Context context;

	public DDMoneyAdapter(Context context, List<DDMoney> list) {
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
		// The entry is fetched before the recycle check so both branches bind the same data.
		DDMoney money = list.get(position);
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.duoduo_money_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.item_money_shop = (TextView) convertview.findViewById(R.id.item_money_shop);
			viewHoLder.item_money_duoduo = (TextView) convertview.findViewById(R.id.item_money_duoduo);
			viewHoLder.item_money_time = (TextView) convertview.findViewById(R.id.item_money_time);
			viewHoLder.item_money_img = (ImageView) convertview.findViewById(R.id.item_money_img);
			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		// Unlike the coupon rows, the name gets no suffix here.
		viewHoLder.item_money_shop.setText(money.getTg_name());
		viewHoLder.item_money_duoduo.setText("多多币：" + money.getQg_price() + "元");
		viewHoLder.item_money_time.setText("时间：" + money.getCrdate_time());
		// Both branches set an image, so a recycled row never keeps an old picture; the null check
		// prevents calling equals on null.
		if (money.getUrl() != null && !money.getUrl().equals("")) {
			// The entry's url is treated as a relative path under the fixed base.
			ImageLoader.getInstance().displayImage("http://www.service.example/ddptImage//" + money.getUrl(), viewHoLder.item_money_img);
		} else {
			viewHoLder.item_money_img.setImageResource(R.drawable.icon);
		}
		return convertview;
	}
}
