/*
 * One holder class whose public TextView and ImageView fields cover the rows of several lists.
 * Each adapter fills and reads only its own group of fields, leaving the rest null. An instance is
 * stored as a row view's tag, so a reused row's children are reached without findViewById.
 */
package com.sylarex.per.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHoLderPre {

	public TextView item_couponmerchants_code;
	public TextView item_couponmerchants_time;
	public TextView item_couponmerchants_money;

	public TextView item_coupon_name;
	public TextView item_coupon_money;
	public TextView item_coupon_data;
	public TextView item_coupon_time;
	public ImageView item_coupon_img;

	public TextView item_couponRecode_name;
	public TextView item_couponRecode_money;
	public TextView item_couponRecode_time;
	public ImageView item_couponRecode_img;

	public TextView item_money_shop;
	public TextView item_money_duoduo;
	public TextView item_money_time;
	public ImageView item_money_img;

	public TextView bankcard_num;
	public TextView bankcard_name;
	public TextView bankcard_type;

	/**
	 * Filled by GetMoneyRecodeAdapter: type shows the record's status, and data shows its bank
	 * name.
	 */
	public TextView getmoney_record_money;
	public TextView getmoney_record_type;
	public TextView getmoney_record_data;
	public TextView getmoney_record_time;

	public TextView pay_item_name;
	public TextView pay_item_status;
	public TextView pay_item_number;
	public TextView pay_item_time;

	/**
	 * Filled by PutMoneyAdapter. The text field takes the label chosen by that adapter's tag.
	 */
	public TextView item_putmoney_text;
	public TextView item_putmoney_num;
	public TextView item_putmoney_name;
	public TextView item_putmoney_type;
}
