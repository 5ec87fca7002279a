/*
 * Settings menu fragment: inflates its layout, wires four rows to one click handler that
 * dispatches by view id, and shows the app's version name read from the package manager. Three
 * rows open activities in this package; the version row only shows a toast.
 */
package com.sylarex.more.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarex.app_test.R;

/*
 * 设置模块
 */
public class MoreActivity extends Fragment implements OnClickListener {
	private LinearLayout phonenum, feekback, duoduo;
	private TextView versionCode ; 
	private LinearLayout versionLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.more_operation, container, false);
		// init must run before click, which uses the rows it looks up.
		init(view);
		click();
		return view;
	}

	private void click() {
		// TODO 设置点击事件
		phonenum.setOnClickListener(this);
		feekback.setOnClickListener(this);
		duoduo.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
	}

	private void init(View view) {
		phonenum = (LinearLayout) view.findViewById(R.id.more_phonenum);
		feekback = (LinearLayout) view.findViewById(R.id.more_feekback);
		duoduo = (LinearLayout) view.findViewById(R.id.more_regardduoduo);
		versionCode  = (TextView)view.findViewById(R.id.version_code);//版本号
		versionLayout = (LinearLayout)view.findViewById(R.id.version_layout);
		
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			String version = info.versionName;
			// A null versionName would display as the text "null" through this concatenation.
			versionCode.setText((version)+"");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View view) {
		// 各设置项的点击
		switch (view.getId()) {
		case R.id.more_phonenum:
			Intent intent = new Intent(getActivity(), PhoneNumActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.more_regardduoduo:
			Intent regardIntent = new Intent(getActivity(), RegardDDActivity.class);
			getActivity().startActivity(regardIntent);
			break;
		case R.id.more_feekback:
			Intent feekbackIntent = new Intent(getActivity(), FeekBackActivity.class);
			getActivity().startActivity(feekbackIntent);
			break;

		case R.id.version_layout:
			// Shows a fixed message; no version comparison happens here.
			Toast.makeText(getActivity(), "当前版本为最新版本！", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

}
