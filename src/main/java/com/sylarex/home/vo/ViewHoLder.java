/*
 * Plain container of public widget references with no methods or logic; each field stays null
 * until a caller assigns it.
 */
package com.sylarex.home.vo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHoLder {

	public ImageView imageView;
	public TextView accountText;
	public TextView statusText;
	public TextView putPrice;
	public TextView putTime;
	public LinearLayout imgMoreLayout;
	public TextView moreButton;
	public TextView moreText;
	
	/**
	 * The fields fall into separate groups, and nothing here requires any group, or any field, to
	 * be filled.
	 */
	public TextView item_client_state;
	public TextView item_client_time;
	public TextView item_client_date;
	public TextView item_client_browse;
	public TextView item_client_compeny;
	public TextView item_client_desk;
	public TextView item_client_reward;
	

	public TextView information_time;
	public TextView information_text;
}
