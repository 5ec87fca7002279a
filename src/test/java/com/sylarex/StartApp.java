/*
 * Runs the app from its launcher screen through every screen it starts, printing each screen's
 * visible texts. It starts the backend, builds StartPagerActivity and lets two seconds of
 * main-looper time pass. It then follows each started intent in turn. A screen with the guide
 * pager is printed page by page and every page is clicked; any other screen is printed once its
 * picture list has an adapter. The loop stops when a screen starts nothing.
 */
package com.sylarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.app.StartPagerActivity;
import com.sylarex.app_test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way a phone would (`mvn -q test -Dtest=StartApp`): the backend replacement,
 * the launcher activity, the splash time, each started screen in turn, printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TestSupport.startBackend();
		Activity screen = Robolectric.buildActivity(StartPagerActivity.class).setup().get();
		print(screen);
		// Lets the launcher's delayed work run on the looper, after which the screen it started is
		// read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null) {
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
			ViewPager guide = (ViewPager) screen.findViewById(R.id.land_viewPagerss);
			if (guide != null) {
				// A jump without smooth scrolling plus an idle settles the pager, so only the
				// child whose left edge equals scrollX, the shown page, is printed.
				for (int page = 0; page < guide.getAdapter().getCount(); page++) {
					guide.setCurrentItem(page, false);
					shadowOf(Looper.getMainLooper()).idle();
					System.out.println("-- guide page " + (page + 1));
					for (int i = 0; i < guide.getChildCount(); i++) {
						if (guide.getChildAt(i).getLeft() == guide.getScrollX()) {
							print(guide.getChildAt(i));
						}
					}
				}
				// Each child page is clicked, so whichever one handles clicks can start the next
				// screen.
				for (int i = 0; i < guide.getChildCount(); i++) {
					guide.getChildAt(i).callOnClick();
				}
			} else {
				final Activity main = screen;
				// TestSupport.waitUntil gives up after ten seconds. Waiting for the adapter makes
				// the printout include the list's rows.
				TestSupport.waitUntil(() -> ((ListView) main.findViewById(R.id.listview_pic)).getAdapter() != null);
				System.out.println("== " + screen.getClass().getSimpleName());
				print(screen.getWindow().getDecorView());
			}
			next = shadowOf(screen).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An intent naming a class that can't be loaded fails the run.
			throw new AssertionError(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/** Prints the visible texts of a view tree, one a line. */
	private static void print(View view) {
		// isShown is false under any hidden ancestor, so a hidden subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ListView) {
			// A ListView also falls through to the ViewGroup branch, which prints only its
			// attached child rows.
			System.out.println("  [" + ((ListView) view).getCount() + " rows]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
