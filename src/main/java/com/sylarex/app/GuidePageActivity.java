/*
 * Shows three guide pages in a ViewPager, built from fixed layouts and held in a list. The pager
 * adapter adds and removes those same views by position. Tapping the third page opens MainActivity
 * and closes the guide.
 */
package com.sylarex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sylarex.app_test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @Package com.sylarex.app
 * @ClassName: GuidePageActivity
 * @Description: 初次使用的引导页,最后一页进入主界面
 */
public class GuidePageActivity extends Activity {
	private ViewPager viewPager;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.landingpage);
		viewPager = (ViewPager) findViewById(R.id.land_viewPagerss);
		views.add(View.inflate(this, R.layout.pager1, null));
		views.add(View.inflate(this, R.layout.pager2, null));
		// Kept in a variable because only this page gets the click listener.
		View last = View.inflate(this, R.layout.pager3, null);
		views.add(last);
		// 最后一页点击进入主界面
		last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuidePageActivity.this,
						MainActivity.class));
				// Finishing means Back from the main screen does not return to the guide.
				finish();
			}
		});
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Views are reused from the list, not inflated per call, so destroyItem must
				// remove each one before it can be added again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(views.get(position));
			}
		});
	}
}
