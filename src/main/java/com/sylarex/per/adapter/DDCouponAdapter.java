/*
 * Adapter for coupons, each row showing the ad name with a coupon suffix, the amount in yuan, the
 * expiry date, the time received and an image. Views are recycled through a ViewHoLderPre kept in
 * the tag. The image is loaded asynchronously by the Universal Image Loader singleton from a fixed
 * image base URL plus the coupon's url, and a missing or empty url shows the app icon instead. The
 * list is held by reference and positions double as ids.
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
import com.sylarex.per.entity.DDCoupon;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

/**
 * 多多券列表：广告名称、面值、有效期、获得时间和广告图片
 */
public class DDCouponAdapter extends BaseAdapter {
	private List<DDCoupon> list;
	private Context context;

	public DDCouponAdapter(Context context, List<DDCoupon> list) {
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
		DDCoupon coupon = list.get(position);
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.duoduo_coupon_listviewitem, null);
			viewHoLder = new ViewHoLderPre();
			viewHoLder.item_coupon_name = (TextView) convertview.findViewById(R.id.item_coupon_name);
			viewHoLder.item_coupon_money = (TextView) convertview.findViewById(R.id.item_coupon_money);
			viewHoLder.item_coupon_data = (TextView) convertview.findViewById(R.id.item_coupon_data);
			viewHoLder.item_coupon_time = (TextView) convertview.findViewById(R.id.item_coupon_time);
			viewHoLder.item_coupon_img = (ImageView) convertview.findViewById(R.id.item_coupon_img);
			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLderPre) convertview.getTag();
		}
		// String concatenation turns a null name or date into the text null instead of throwing.
		viewHoLder.item_coupon_name.setText(coupon.getTg_name() + "优惠券");
		viewHoLder.item_coupon_money.setText(coupon.getQg_price() + "元");
		viewHoLder.item_coupon_data.setText("有效期至：" + coupon.getJ_time());
		viewHoLder.item_coupon_time.setText("获得时间：" + coupon.getCrdate_time());
		// Both branches set the image, so a recycled row never keeps the previous coupon's
		// picture.
		if (coupon.getUrl() != null && !coupon.getUrl().equals("")) {
			// The coupon's url is treated as a path appended to the fixed base, not as a full
			// address.
			ImageLoader.getInstance().displayImage("http://www.shop.example/ddptImage//" + coupon.getUrl(), viewHoLder.item_coupon_img);
		} else {
			viewHoLder.item_coupon_img.setImageResource(R.drawable.icon);
		}
		return convertview;
	}
}
