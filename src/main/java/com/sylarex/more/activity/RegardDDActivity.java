/*
 * Static text screen with a back button that finishes the activity.
 */
package com.sylarex.more.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.base.http.HttpJson;

public class RegardDDActivity extends HttpJson {
	private ImageButton imgbtn;
	private TextView textView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as window features cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regardduoduo);
		imgbtn = (ImageButton) findViewById(R.id.regardduoduo_imgback);
		textView = (TextView) findViewById(R.id.regardduoduo_text);
		// Lets the text view scroll its own content by touch, without a surrounding ScrollView.
		textView.setMovementMethod(new ScrollingMovementMethod());
		imgbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
