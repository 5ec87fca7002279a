/*
 * Shows ImgData entries as show_img_item rows, each loaded from a base URL plus the entry's path.
 * Every image is sized to a width and height fixed at construction. getView reuses rows through a
 * ViewHoLder tag and resizes the image only when its parent is a LinearLayout.
 */
package com.sylarex.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarex.app_test.R;
import com.sylarex.home.entity.ImgData;
import com.sylarex.home.vo.ViewHoLder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ImgData 展示图片适配器
 */
public class ShowImgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so changes to the caller's list appear on the next bind.
	 */
	private List<ImgData> imgDatas;
	private int viewWidth;
	private int viewHight;

	public ShowImgAdapter(Context context,List<ImgData> imgData,int viewWidth,int viewHight) {
		this.imgDatas = imgData;
		this.context = context;
		this.viewWidth = viewWidth;
		// The stored height is 50 less than the one given; for example, 800 becomes 750.
		this.viewHight=viewHight-50;
	}

	public int getCount() {
		return imgDatas.size();
	}

	public Object getItem(int position) {
		return imgDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoLder vHolder=null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.show_img_item, null);
			vHolder=new ViewHoLder();
			vHolder.imageView=(ImageView) convertView.findViewById(R.id.show_img);
			convertView.setTag(vHolder);
		}else {
			vHolder=(ViewHoLder) convertView.getTag();
		}
		int imageWidth= viewWidth;
		setLayoutWidths(position,vHolder.imageView , imageWidth,viewHight);
		String url = "http://img.example/images//" + imgDatas.get(position).getUrl();

		ImageLoader.getInstance().displayImage(url, vHolder.imageView);
		return convertView;
	}

	// 仅当父布局为 LinearLayout 时设置图片宽高
	private void setLayoutWidths(int position,View view, int width,int hight) {
		if (view.getParent() instanceof LinearLayout) {
			// A child of a LinearLayout carries LinearLayout.LayoutParams, so the cast matches.
			// The same params object is edited and then set back on the view.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			params.width = width;
			params.height = hight;
			view.setLayoutParams(params);
			view.requestLayout();
		}
	}
}
