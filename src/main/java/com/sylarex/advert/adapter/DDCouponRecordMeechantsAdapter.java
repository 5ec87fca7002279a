/*
 * Lists coupon award records, one row per record with time, reward amount and coupon code. It
 * reads straight from the list passed in, with no copy, so changes to that list show after the
 * adapter is notified.
 */
package com.sylarex.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.advert.entity.DDCouponRecordMeechants;
import com.sylarex.app_test.R;
import com.sylarex.per.vo.ViewHoLderPre;

import java.util.List;

public class DDCouponRecordMeechantsAdapter extends BaseAdapter{
	private List<DDCouponRecordMeechants> list;
	private Context context;

	public DDCouponRecordMeechantsAdapter(Context context,
			List<DDCouponRecordMeechants> lists) {
		super();
		this.list = lists;
		this.context = context;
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

			// Holder views are looked up once per inflated row and then reused through the view's
			// tag.
			ViewHoLderPre viewHoLder = null;
			DDCouponRecordMeechants record = list.get(position);
			if (convertview == null) {
				convertview = View.inflate(context,
						R.layout.merchants_coupon_item, null);
				viewHoLder = new ViewHoLderPre();
				
				viewHoLder.item_couponmerchants_code = (TextView) convertview
						.findViewById(R.id.item_merchants_duoduonum);
				viewHoLder.item_couponmerchants_time = (TextView) convertview
						.findViewById(R.id.item_merchants_time);
				viewHoLder.item_couponmerchants_money = (TextView) convertview
						.findViewById(R.id.item_merchants_money);

				convertview.setTag(viewHoLder);
			} else {
				viewHoLder = (ViewHoLderPre) convertview.getTag();
			}
            // Times of 11 characters or fewer count as date-only and get " 00:00:00" appended;
            // longer values show as given. A null time throws NullPointerException here.
            if(record.getCrdate_time().length()<=11){
            	viewHoLder.item_couponmerchants_time.setText("时间："+record.getCrdate_time()+" 00:00:00");	
            }else{
            	viewHoLder.item_couponmerchants_time.setText("时间："+record.getCrdate_time());
            }
		
            // Price and code are concatenated, so a null value shows as the text "null".
            viewHoLder.item_couponmerchants_money.setText("奖励:" +record.getQg_price()+"元");

			viewHoLder.item_couponmerchants_code.setText("多多券号："+record.getCode());
			return convertview;
	}
}
