/*
 * Shows a log of ad placements, one row per entry with an image, account, currency type, price and
 * time. The constructor copies the given list into the adapter's own, so later changes to the
 * caller's list have no effect. updataMeetInfoDetailsList replaces the contents but does not
 * notify, so the rows redraw only after notifyDataSetChanged is called.
 */
package com.sylarex.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.advert.entity.AdvPutLogData;
import com.sylarex.app_test.R;
import com.sylarex.home.vo.ViewHoLder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvPutLogAdapter extends BaseAdapter {
	private Context context;
	private List<AdvPutLogData> advPutLogDatas = new ArrayList<AdvPutLogData>();
	
	/** 构造函数
	 * @param context
	 * @param advPutLogDatas
	 */
	public AdvPutLogAdapter(Context context, List<AdvPutLogData> advPutLogDatas) {
		this.context = context;
		// A null list here makes addAll throw NullPointerException.
		this.advPutLogDatas.addAll(advPutLogDatas);
	}

	@Override
	public int getCount() {
		return advPutLogDatas.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return advPutLogDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updataMeetInfoDetailsList(List<AdvPutLogData> MeetInfoDetailsList) {
		// Clearing and then adding keeps the same list object, so the adapter's reference never
		// changes.
		this.advPutLogDatas.clear();
		this.advPutLogDatas.addAll(MeetInfoDetailsList);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHoLder viewHoLder = null;
		AdvPutLogData ddptSee = advPutLogDatas.get(position);
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_adv_put_log, null);
			viewHoLder = new ViewHoLder();
			viewHoLder.imageView = (ImageView) convertview
					.findViewById(R.id.item_put_imageview);
			viewHoLder.accountText = (TextView) convertview
					.findViewById(R.id.account);
			viewHoLder.statusText = (TextView) convertview
					.findViewById(R.id.adv_status);
			viewHoLder.putPrice = (TextView) convertview
					.findViewById(R.id.put_price);
			viewHoLder.putTime = (TextView) convertview
					.findViewById(R.id.put_time);

			convertview.setTag(viewHoLder);
		} else {
			viewHoLder = (ViewHoLder) convertview.getTag();
		}
		String code = ddptSee.getCode();
		// Any non-empty code other than the literal "ddptSee" marks a "现金券" entry. A null or empty
		// code, or "ddptSee", shows as "人民币".
		if (code!=null && !code.equals("ddptSee") && !code.equals("")) {
			viewHoLder.statusText.setText("现金券");
			viewHoLder.putPrice.setText("现金券"+ddptSee.getQg_price()+"元");
		}else{
			viewHoLder.statusText.setText("人民币");
			viewHoLder.putPrice.setText("人民币"+ddptSee.getQg_price()+"元");
		}
		viewHoLder.accountText.setText(ddptSee.getDd());
		viewHoLder.putTime.setText(ddptSee.getCrdate_time());

		// The URL is built before the null check. For a null tx_url the branch below shows the
		// default icon instead of loading it.
		String url = "http://www.ads-platform.example/ddptImage//" + ddptSee.getTx_url();
		if(ddptSee.getTx_url()!=null){
			// displayImage needs the global ImageLoader instance to be initialised first.
			ImageLoader.getInstance().displayImage(url, viewHoLder.imageView);
		}else{
			viewHoLder.imageView.setImageResource(R.drawable.icon);
		}

		return convertview;
	}

}
