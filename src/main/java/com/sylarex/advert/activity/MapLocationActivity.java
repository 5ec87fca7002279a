/*
 * Gets the current position from a LocationClient and shows its address. On confirm, it saves the
 * last fix's longitude, latitude and city together with the typed range to preferences, under the
 * "release" keys. Until the first fix arrives, confirming saves empty strings.
 */
package com.sylarex.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;

/**
 * 广告投放位置：定位当前位置，确定后保存经纬度、范围(公里)和城市，由发布页面读取
 */
public class MapLocationActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private TextView addressText;
	private EditText rangeText;
	private LocationClient mLocationClient;
	/**
	 * These stay "" until onReceiveLocation gets a non-null location.
	 */
	private String latitude = "";
	private String longitude = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_main);
		mContext = this;
		addressText = (TextView) findViewById(R.id.conaddress);
		rangeText = (EditText) findViewById(R.id.map_range);
		ImageView backImageView = (ImageView) findViewById(R.id.point_back);
		Button ensureButton = (Button) findViewById(R.id.map_ensure);
		Button cancelButton = (Button) findViewById(R.id.map_cancel);
		backImageView.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location leaves the previous values and address text as they were.
				if (location != null) {
					// Coordinates are stored as their decimal string form, the same form they are
					// saved in.
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					city = location.getCity();
					addressText.setText(location.getAddrStr());
				}
			}
		});
		// Updates keep arriving until onDestroy, so a later fix overwrites the values that confirm
		// will save.
		mLocationClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_ensure:
			PreferencesUtils.putString(mContext, "releaseLo", longitude);
			PreferencesUtils.putString(mContext, "releaseLa", latitude);
			// The range is saved as raw text without checking that it is a number.
			PreferencesUtils.putString(mContext, "releaseRange", rangeText.getText().toString());
			PreferencesUtils.putString(mContext, "releaseCity", city);
			finish();
			break;
		case R.id.point_back:
		case R.id.map_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates that were started in onCreate.
		mLocationClient.stop();
	}
}
