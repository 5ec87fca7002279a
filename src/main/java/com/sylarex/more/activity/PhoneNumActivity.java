/*
 * Static screen whose only behavior is a back button that finishes the activity.
 */
package com.sylarex.more.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.sylarex.app_test.R;
import com.sylarex.base.http.HttpJson;

public class PhoneNumActivity extends HttpJson {

	private ImageButton imgbtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features, so the layout
		// shows without a title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_phonenum);
		imgbtn = (ImageButton) findViewById(R.id.phonenum_imgback);
		imgbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
