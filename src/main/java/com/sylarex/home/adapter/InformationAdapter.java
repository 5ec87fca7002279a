/*
 * Binds a list of announcements to rows showing each title and creation time, using the
 * view-holder pattern. A row layout is inflated only when no recycled view is offered; its holder
 * is stored in the view's tag and reused to skip repeated lookups. The adapter keeps the list it
 * is given by reference and uses positions as item ids.
 */
package com.sylarex.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.home.entity.Information;
import com.sylarex.home.vo.ViewHoLder;

import java.util.List;

/**
 * 公告列表适配器
 */
public class InformationAdapter extends BaseAdapter {
	private Context context;
	private List<Information> list;

	public InformationAdapter(Context context, List<Information> list) {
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
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoLder vHolder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.informationitem, null);
			vHolder = new ViewHoLder();
			vHolder.information_text = (TextView) convertView.findViewById(R.id.informationitem_text);
			vHolder.information_time = (TextView) convertView.findViewById(R.id.informationitem_time);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHoLder) convertView.getTag();
		}
		vHolder.information_text.setText(list.get(position).getTitle());
		vHolder.information_time.setText(list.get(position).getCrdate_time());
		return convertView;
	}
}
