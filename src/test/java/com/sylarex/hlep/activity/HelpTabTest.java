/*
 * Checks that taps on the help tab's torch view switch the camera flash between torch and off, and
 * that destroying MainActivity releases that camera.
 */
package com.sylarex.hlep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.sylarex.TestSupport;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {

	@Test
	public void tappingTheTorchSwitchesTheFlashOnAndOffAndLeavingReleasesTheCamera() {
		// With no @Before in this class, the backend is started inside the test.
		TestSupport.startBackend();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.linear_help(null);
		shadowOf(Looper.getMainLooper()).idle();
		LightBkView torch = (LightBkView) main.findViewById(R.id.light1);
		torch.performClick();
		// Reads the view's own camera field, so the check sees the camera the view opened.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.camera.getParameters().getFlashMode());
		torch.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.camera.getParameters().getFlashMode());
		// The release is expected somewhere along this pause, stop and destroy path.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(torch.camera).isReleased());
	}
}
