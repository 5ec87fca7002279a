/*
 * Shows the text of one notice, passed by InformationActivity in the "information" extra, with a
 * back button that finishes the activity.
 */
package com.sylarex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.base.http.HttpJson;

/**
 * 公告详情
 */
public class InformationDetailActivity extends HttpJson {
	
	private Intent intent;
	private ImageButton imgbtn;
	private TextView textView;
	private String informationString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informationdetail);
		// init runs first because the text view has to exist before the extra is shown in it.
		init();
		intent = getIntent();
		// This key has to match the one InformationActivity uses when it starts this screen.
		informationString = intent.getStringExtra("information");
		textView.setText(informationString);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void init() {
		imgbtn = (ImageButton) findViewById(R.id.informationdetail_imgback);
		textView = (TextView) findViewById(R.id.informationdetail_text);

	}
}
