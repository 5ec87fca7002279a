/*
 * Robolectric tests of the more tab and the feedback screen, each run after setUp starts the
 * backend. The first shows the tab, checks the version text and its toast, then walks each entry
 * to its screen and back. The second refuses an empty opinion, then sends a full one through the
 * backend.
 */
package com.sylarex.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.TestSupport;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.more.activity.FeekBackActivity;
import com.sylarex.more.activity.PhoneNumActivity;
import com.sylarex.more.activity.RegardDDActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@Test
	public void moreTabShowsTheVersionAndOpensPhoneAndAbout() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.linear_gengduo(null);
		// Runs the tasks that the tab switch posted to the main looper, so the version view is
		// filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.0", ((TextView) main.findViewById(R.id.version_code)).getText().toString());
		main.findViewById(R.id.version_layout).performClick();
		assertEquals("当前版本为最新版本！", ShadowToast.getTextOfLatestToast());

		// Three parallel arrays: index i pairs the row to tap, the back button on the screen it
		// opens and the screen class expected, e.g. index 1 pairs more_regardduoduo with
		// regardduoduo_imgback and RegardDDActivity.
		int[] entries = { R.id.more_phonenum, R.id.more_regardduoduo };
		int[] backs = { R.id.phonenum_imgback, R.id.regardduoduo_imgback };
		Class<?>[] screens = { PhoneNumActivity.class, RegardDDActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen its own tap started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
			screen.findViewById(backs[i]).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void feedbackNeedsAnOpinionThenIsSentAndThanked() {
		FeekBackActivity feedback = Robolectric.buildActivity(FeekBackActivity.class).setup().get();
		// With the opinion empty the click only toasts, and the screen stays open.
		feedback.findViewById(R.id.feekback_btn).performClick();
		assertEquals("请填写你的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.feekback_edit)).setText("广告再多一些");
		((EditText) feedback.findViewById(R.id.feekback_name_edit)).setText("张三");
		((EditText) feedback.findViewById(R.id.feekback_phone_edit)).setText(TestSupport.newPhone());
		feedback.findViewById(R.id.feekback_btn).performClick();
		// The send waits on the backend, so the success toast is polled for rather than read at
		// once.
		TestSupport.waitForToast("意见反馈成功，我们会认真听取您的意见");
		assertTrue(feedback.isFinishing());
	}
}
