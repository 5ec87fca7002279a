/*
 * Binds a list of DdptSee records to item_browse_more rows, one row per record. The adapter keeps
 * its own copy of the records, which the constructor fills and updataMeetInfoDetailsList replaces.
 * getView reuses recycled rows through a ViewHoLder stored as the view tag, then fills a status
 * label, the text fields and an image loaded through ImageLoader.
 */
package com.sylarex.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.home.entity.DdptSee;
import com.sylarex.home.vo.ViewHoLder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览更多列表展示，适配器
 */
public class BrowseMoreAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Own copy of the records, so later changes to the list passed in do not show up here.
	 */
	private List<DdptSee> list = new ArrayList<>();

	public BrowseMoreAdapter(Context context, List<DdptSee> list) {
		this.context = context;
		this.list.clear();
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces every record with the contents of ds but does not notify the list view, so callers
	 * need to call notifyDataSetChanged afterwards for the rows to redraw.
	 */
	public void updataMeetInfoDetailsList(List<DdptSee> ds) {
		list.clear();
		list.addAll(ds);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id points at a different record after an
		// update reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DdptSee ddptSee = list.get(position);
		ViewHoLder vHolder = null;
		// Only a newly inflated row looks up its child views. Recycled rows get them back from the
		// tag set below, which saves repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_browse_more, null);
			vHolder = new ViewHoLder();
			vHolder.imageView = (ImageView) convertView.findViewById(R.id.item_client_imageview);
			vHolder.item_client_compeny = (TextView) convertView.findViewById(R.id.item_client_compeny);
			vHolder.item_client_reward = (TextView) convertView.findViewById(R.id.item_client_reward);
			vHolder.item_client_desk = (TextView) convertView.findViewById(R.id.item_client_desk);
			vHolder.item_client_browse = (TextView) convertView.findViewById(R.id.item_client_browse);
			vHolder.item_client_date = (TextView) convertView.findViewById(R.id.item_client_date);
			vHolder.item_client_time = (TextView) convertView.findViewById(R.id.item_client_time);
			vHolder.item_client_state = (TextView) convertView.findViewById(R.id.item_client_state);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHoLder) convertView.getTag();
		}
		
		// Statuses 0 through 4 each set a label and a background. For any other status the label
		// keeps whatever the recycled row last showed.
		if (ddptSee.getStatus() == 1) {
			vHolder.item_client_state.setText(R.string.ln);
			vHolder.item_client_state.setBackgroundResource(R.drawable.common_fillet);
		}
		if (ddptSee.getStatus() == 2) {
			vHolder.item_client_state.setText(R.string.grab);
			vHolder.item_client_state.setBackgroundResource(R.drawable.color_red);
		}
		if (ddptSee.getStatus() == 0) {
			vHolder.item_client_state.setText(R.string.notpublished);
			vHolder.item_client_state.setBackgroundResource(R.drawable.color_red);
		}
		if (ddptSee.getStatus() == 3) {
			vHolder.item_client_state.setText(R.string.stop);
			vHolder.item_client_state.setBackgroundResource(R.drawable.color_red);
		}
		if (ddptSee.getStatus() == 4) {
			vHolder.item_client_state.setText("超出距离");
			vHolder.item_client_state.setBackgroundResource(R.drawable.color_red);
		}
		/**
		 * 公司名称
		 */
		vHolder.item_client_compeny.setText(ddptSee.getTg_name());
		/**
		 * 奖励
		 */
		vHolder.item_client_reward.setText("奖励：最高" + String.valueOf(ddptSee.getPrice()) + "元" + ddptSee.getP_name());
		/**
		 * 投放张数
		 */
		vHolder.item_client_desk.setText("投放张数：" + ddptSee.getNumberof());
		/**
		 * 浏览次数
		 */
		vHolder.item_client_browse.setText("浏览次数" + ddptSee.getClicks());
		/**
		 * 地址
		 */
		vHolder.item_client_date.setText(ddptSee.getAddress());
		/**
		 * 时间
		 */
		vHolder.item_client_time.setText("时间：" + ddptSee.getK_time());
		

			// The advert path is appended unchanged to a fixed base URL. By Java string
			// concatenation, a null path becomes the text null inside the URL.
			String url = "http://img.example/images//" + ddptSee.getAdvert_url();

			// This runs on every bind, including recycled rows, so each bind points the reused
			// ImageView at this row's image.
			ImageLoader.getInstance().displayImage(url, vHolder.imageView);
		
		return convertView;
	}
}
