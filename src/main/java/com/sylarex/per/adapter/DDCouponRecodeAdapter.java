/*
 * Adapter for coupon exchange records, each row showing the ad name with a coupon suffix, the
 * amount in yuan, the exchange time and an image. Rows are recycled through a ViewHoLderPre kept
 * in the tag, so the layout is inflated only for new views. Images come from the Universal Image
 * Loader singleton using a fixed base URL plus the record's url, and fall back to the app icon
 * when url is null or empty. Positions serve as ids.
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
import com.sylarex.per.entity.DDcouponRecode;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 优惠券兑换记录：广告名称、面值、兑换时间和广告图片
 */
public class DDCouponRecodeAdapter extends BaseAdapter {
	private List<DDcouponRecode> list;
	private Context context;

	public DDCouponRecodeAdapter(Context context, List<DDcouponRecode> list) {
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
		// The record is fetched once and used for every field below.
		DDcouponRecode recode = list.get(position);
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.duoduo_couponrecode_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.item_couponRecode_name = (TextView) convertview.findViewById(R.id.item_couponRecode_name);
			viewHoLder.item_couponRecode_money = (TextView) convertview.findViewById(R.id.item_couponRecode_money);
			viewHoLder.item_couponRecode_time = (TextView) convertview.findViewById(R.id.item_couponRecode_time);
			viewHoLder.item_couponRecode_img = (ImageView) convertview.findViewById(R.id.item_couponRecode_img);
			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		// Each text field is set on every call so reused rows show only the current record.
		viewHoLder.item_couponRecode_name.setText(recode.getTg_name() + "优惠券");
		viewHoLder.item_couponRecode_money.setText(recode.getQg_price() + "元");
		viewHoLder.item_couponRecode_time.setText("兑换时间：" + recode.getCrdate_time());
		// The null check comes first, so equals is never called on a null url.
		if (recode.getUrl() != null && !recode.getUrl().equals("")) {
			// The record's url is appended to the fixed base as a relative path; loading runs
			// asynchronously.
			ImageLoader.getInstance().displayImage("http://www.service.example/ddptImage//" + recode.getUrl(), viewHoLder.item_couponRecode_img);
		} else {
			viewHoLder.item_couponRecode_img.setImageResource(R.drawable.icon);
		}
		return convertview;
	}
}
