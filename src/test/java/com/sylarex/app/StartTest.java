/*
 * Robolectric tests of the launch path and the main screen's tabs. The splash hands over about two
 * seconds after setup: to the three-page guide on the first launch and straight to MainActivity
 * later, and backing out of it stops the hand-over; the tab test checks that only the chosen tab's
 * page shows and only its label is green.
 */
package com.sylarex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarex.TestSupport;
import com.sylarex.app_test.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Runs before each test, so every activity built here finds the backend started.
		TestSupport.startBackend();
	}

	/**
	 * Advances 1900 ms and checks nothing has started, then 100 ms more and checks the splash is
	 * finishing, so the hand-over must fall after 1900 ms and by 2000 ms; returns the started
	 * intent, taken off the shadow's queue.
	 */
	private Intent afterSplash() {
		StartPagerActivity splash = Robolectric.buildActivity(StartPagerActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartGoesThroughTheGuideAndLaterStartsSkipIt() {
		// Robolectric gives each test a fresh application, so this run counts as a first launch.
		Intent guide = afterSplash();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		GuidePageActivity guidePage = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) guidePage.findViewById(R.id.land_viewPagerss);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three guide pages.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks each pager child that has a listener; one of them is expected to start
		// MainActivity.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent main = shadowOf(guidePage).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Set up before the second launch, so the splash below sees whatever state the first run
		// left.
		Robolectric.buildActivity(MainActivity.class, main).setup();

		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void backOnTheSplashStartsNoOtherScreen() {
		ActivityController<StartPagerActivity> splash = Robolectric.buildActivity(StartPagerActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Covers the 2000 ms hand-over measured in afterSplash.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void eachTabShowsItsPageAndHighlightsItsButton() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int green = main.getResources().getColor(R.color.green);
		int[] pages = { R.id.listview_pic, R.id.per_main_duoduotext, R.id.advent_release, R.id.version_layout, R.id.light1 };
		int[] texts = { R.id.text_client_shouye, R.id.text_client_geren, R.id.text_client_guanggao, R.id.text_client_gengduo, R.id.text_client_help };
		// Visits the tabs from last to first; pages[i] and texts[i] belong to tab i, and each pass
		// checks all five.
		for (int tab = 4; tab >= 0; tab--) {
			switch (tab) {
			case 0: main.linear_souye(null); break;
			case 1: main.linear_geren(null); break;
			case 2: main.linear_guanggao(null); break;
			case 3: main.linear_gengduo(null); break;
			default: main.linear_help(null); break;
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (int other = 0; other < pages.length; other++) {
				View page = main.findViewById(pages[other]);
				// A page not yet inflated counts as hidden.
				assertEquals("page " + other + " on tab " + tab, other == tab, page != null && page.isShown());
				assertEquals(other == tab, ((TextView) main.findViewById(texts[other])).getCurrentTextColor() == green);
			}
		}
		// Returning to a visited tab must not add a page: five tabs, five children.
		main.linear_geren(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.framelayout_main)).getChildCount());
		assertFalse(main.isFinishing());
	}
}
