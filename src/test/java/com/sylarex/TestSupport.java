package com.sylarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.sylarex.app_test.R;
import com.sylarex.per.activity.RegistAcivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: the backend replacement, waiting for answers, a new user. */
public final class TestSupport {
	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

	private TestSupport() {
	}

	public static void startBackend() {
		backend.BackendServer.start();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A phone number no other test has used. */
	public static String newPhone() {
		return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
	}

	/** Registers a new user through the register screen, which logs it in; returns the phone. */
	public static String registerNewUser() {
		String phone = newPhone();
		register(phone, "abc123");
		return phone;
	}

	public static void register(String phone, String password) {
		startBackend();
		Activity activity = Robolectric.buildActivity(RegistAcivity.class).setup().get();
		((EditText) activity.findViewById(R.id.register_phone_edit)).setText(phone);
		((EditText) activity.findViewById(R.id.register_password_edit)).setText(password);
		((EditText) activity.findViewById(R.id.register_passwordok_edit)).setText(password);
		activity.findViewById(R.id.register_verify).performClick();
		waitUntil(activity::isFinishing);
	}
}
