/*
 * Feeds a home-page section of DdptSee records shown as item_client rows. The tag value (1 or 2)
 * picks both the header text and the extra sent when the more button starts BrowseMoreActivity.
 * The constructor copies the records, and getCount exposes at most ten of them. getView binds a
 * new or recycled row through a ViewHoLder, shows the header strip only on the first row and loads
 * the advert image with ImageLoader.
 */
package com.sylarex.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.base.util.StringCheck;
import com.sylarex.home.activity.BrowseMoreActivity;
import com.sylarex.home.entity.DdptSee;
import com.sylarex.home.vo.ViewHoLder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，图片，APP列表展示，适配器
 */
public class HomeAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Holds every record passed in, even past the ten rows shown. For example, 15 records give 10
	 * rows, and records 10 to 14 are never bound.
	 */
	private List<DdptSee> list = new ArrayList<>();

	/**
	 * Section selector shared by the header text and the click handler. Values other than 1 and 2
	 * set no header text and send no extra.
	 */
	private int tag;

	public HomeAdapter(Context context, List<DdptSee> list, int tag) {
		// Copies the records, so later changes to the caller's list do not affect the rows.
		this.list.addAll(list);
		this.tag = tag;
		this.context = context;
	}

	@Override
	public int getCount() {
		// 首页最多展示 10 条
		if (list.size() > 10) {
			return 10;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// position is always below getCount, so it is at most 9 here.
		DdptSee ddptSee = list.get(position);
		ViewHoLder vHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_client, null);
			vHolder = new ViewHoLder();
			vHolder.imageView = (ImageView) convertView.findViewById(R.id.item_client_imageview);
			vHolder.item_client_compeny = (TextView) convertView.findViewById(R.id.item_client_compeny);
			vHolder.item_client_reward = (TextView) convertView.findViewById(R.id.item_client_reward);
			vHolder.item_client_desk = (TextView) convertView.findViewById(R.id.item_client_desk);
			vHolder.item_client_browse = (TextView) convertView.findViewById(R.id.item_client_browse);
			vHolder.item_client_date = (TextView) convertView.findViewById(R.id.item_client_date);
			vHolder.item_client_time = (TextView) convertView.findViewById(R.id.item_client_time);
			vHolder.item_client_state = (TextView) convertView.findViewById(R.id.item_client_state);
			vHolder.imgMoreLayout = (LinearLayout) convertView.findViewById(R.id.img_more_layout);
			vHolder.moreText = (TextView) convertView.findViewById(R.id.more_text);
			vHolder.moreButton = (TextView) convertView.findViewById(R.id.more_button);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHoLder) convertView.getTag();
		}
		
		if (tag == 1 ) {
			vHolder.moreText.setText("特价开枪了");
		}else if (tag == 2) {
			vHolder.moreText.setText("APP下载");
		}
		// 只在第一项显示“更多”栏
		if (position == 0) {
			vHolder.imgMoreLayout.setVisibility(View.VISIBLE);
		}else {
			// Hiding must be explicit, because a row recycled from position 0 would otherwise keep
			// its header visible.
			vHolder.imgMoreLayout.setVisibility(View.GONE);
		}
		// Same status mapping as the browse-more rows: 0 through 4 set a label and a background,
		// and other values leave the recycled label untouched.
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
		
		vHolder.item_client_reward.setText(String.valueOf(ddptSee.getPrice()) + "元" + StringCheck.stringCheck(ddptSee.getP_name()));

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
		

			// The advert path is appended unchanged to a fixed base URL, and the image is loaded
			// into the reused ImageView on every bind.
			String url = "http://img.example/images//" + ddptSee.getAdvert_url();

			ImageLoader.getInstance().displayImage(url, vHolder.imageView);

		// A new listener is attached on every bind, replacing the one from the row's previous use.
		// It reads only context and tag, so every row's button opens the same screen with the same
		// extra.
		vHolder.moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,BrowseMoreActivity.class);
				// Tag 1 sends IMG_MORE and tag 2 APP_MORE. Other tags send no extra.
				if (tag==1) {
					intent.putExtra(BrowseMoreActivity.IMG_OR_APP_MORE, BrowseMoreActivity.IMG_MORE);
				}else if (tag==2) {
					intent.putExtra(BrowseMoreActivity.IMG_OR_APP_MORE, BrowseMoreActivity.APP_MORE);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
