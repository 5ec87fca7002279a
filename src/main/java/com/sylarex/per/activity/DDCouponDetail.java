/*
 * Shows one coupon's name, code and image from the extras the coupon list sets, and hands the code
 * to TwoDimensionalCodeActivity when the generate button is pressed.
 */
package com.sylarex.per.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.base.http.HttpJson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DDCouponDetail extends HttpJson {
	private ImageView imgbtn;
	private  TextView code;
	private Button generste_code;
	private Context context;
	private String codenum = null;
	private String codename = null;
	private String codeurl = null;
	private TextView coupon_name;
	private ImageView imgView;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_duoduocoupon);
		init();
		context = this;
		intent = getIntent();
		codenum = intent.getStringExtra("code");
		codename = intent.getStringExtra("code_name");
		codeurl = intent.getStringExtra("code_url");
		// A missing extra arrives as null, which string concatenation shows as the text null
		// before the fixed suffix.
		coupon_name.setText(codename+"优惠券");
		code.setText(codenum);
		// The image loads only for a real path; an absent or empty value, or the literal text
		// "null", leaves the image view as laid out.
		if (codeurl != null && !codeurl.equals("") && !codeurl.equals("null")) {
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/ddptImage//" + codeurl, imgView);
		}
		generste_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(DDCouponDetail.this.context,TwoDimensionalCodeActivity.class);
				// The same code string is passed on under the key two_code; a missing code is
				// passed on as null.
				intents.putExtra("two_code", codenum);
				startActivity(intents);
			}
		});
		imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void init() {
		code = (TextView) findViewById(R.id.detail_coupon_num);
		generste_code = (Button) findViewById(R.id.detail_generste_code);
		coupon_name = (TextView) findViewById(R.id.detail_coupon_text);
		imgbtn = (ImageView)findViewById(R.id.detail_imgback);
		imgView = (ImageView) findViewById(R.id.detail_coupon_imgurl);
	}

}
