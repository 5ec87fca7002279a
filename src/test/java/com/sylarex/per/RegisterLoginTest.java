/*
 * Robolectric tests of registering and logging in, each run after setUp starts the backend. Each
 * test tries invalid input first, reading the toast each refusal shows, then makes a valid
 * attempt. It then checks the main screen that attempt starts and what was kept in preferences.
 */
package com.sylarex.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.sylarex.TestSupport;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.activity.LoginActivity;
import com.sylarex.per.activity.RegistAcivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering and logging in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {
	private Context context;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void registerChecksEachFieldRefusesATakenPhoneAndLogsInAGoodOne() {
		String phone = TestSupport.newPhone();
		Activity register = Robolectric.buildActivity(RegistAcivity.class).setup().get();
		// Each row is phone, password, confirmation and the toast expected. The length limits
		// traced here: abc12 has 5 characters and is too short, and abc1234567x has 11 and is too
		// long.
		String[][] tries = { { "", "abc123", "abc123", "手机号和密码不能为空" },
				// a mainland mobile number is 11 digits starting with 1
				{ "23800000000", "abc123", "abc123", "请输入正确的手机号" },
				{ phone, "abc12", "abc12", "密码不能少于6位" },
				{ phone, "abc123", "abc124", "两次输入的密码不一致" },
				{ phone, "abc1234567x", "abc1234567x", "密码不能多于10位" } };
		for (String[] t : tries) {
			// Cleared so a try that shows no toast can't pass on the previous try's text.
			ShadowToast.reset();
			fill(register, R.id.register_phone_edit, t[0], R.id.register_password_edit, t[1]);
			((EditText) register.findViewById(R.id.register_passwordok_edit)).setText(t[2]);
			register.findViewById(R.id.register_verify).performClick();
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}

		// abc1234567 has 10 characters, the longest length accepted.
		fill(register, R.id.register_phone_edit, phone, R.id.register_password_edit, "abc1234567");
		((EditText) register.findViewById(R.id.register_passwordok_edit)).setText("abc1234567");
		register.findViewById(R.id.register_verify).performClick();
		// Registering goes through the backend, so the screen is polled until it finishes before
		// the toast is read.
		TestSupport.waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertStartedMain(register);
		assertTrue(PreferencesUtils.getBoolean(context, "login_flag"));
		assertEquals(phone, PreferencesUtils.getString(context, "phone"));
		// Registration logs the user in and keeps the phone and an eight-digit dd number.
		assertTrue(PreferencesUtils.getString(context, "dd").matches("[0-9]{8}"));

		// A second registration with the same phone is refused; that refusal comes from the
		// backend, so its toast is polled.
		Activity again = Robolectric.buildActivity(RegistAcivity.class).setup().get();
		fill(again, R.id.register_phone_edit, phone, R.id.register_password_edit, "xyz789");
		((EditText) again.findViewById(R.id.register_passwordok_edit)).setText("xyz789");
		again.findViewById(R.id.register_verify).performClick();
		TestSupport.waitForToast("该手机号已注册");
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordAndTakesThePhoneOrTheDd() {
		String phone = TestSupport.registerNewUser();
		String dd = PreferencesUtils.getString(context, "dd");
		String userid = PreferencesUtils.getString(context, "userid");
		// Registration left the user logged in; the flag is cleared so the logins below have to
		// set it again.
		PreferencesUtils.putBoolean(context, "login_flag", false);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, R.id.login_username_edit, phone, R.id.login_password_edit, "");
		login.findViewById(R.id.login_verify).performClick();
		// An empty password is refused at once, with no wait for the backend.
		assertEquals("用户名或密码不能为空，请重新登录", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.login_username_edit, phone, R.id.login_password_edit, "abc999");
		login.findViewById(R.id.login_verify).performClick();
		TestSupport.waitForToast("账号或密码错误");

		// The same password logs in with either the phone or the dd number.
		for (String name : new String[] { phone, dd }) {
			// userid is emptied before each login, so the check below proves that the login itself
			// stored it.
			PreferencesUtils.putString(context, "userid", "");
			login = TestSupport.login(name, "abc123");
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			assertStartedMain(login);
			assertEquals(userid, PreferencesUtils.getString(context, "userid"));
			assertTrue(PreferencesUtils.getBoolean(context, "login_flag"));
			// The kept psd value does not contain the plain password.
			assertFalse(PreferencesUtils.getString(context, "psd").contains("abc123"));
		}
	}

	private static void fill(Activity screen, int nameId, String name, int passwordId, String password) {
		((EditText) screen.findViewById(nameId)).setText(name);
		((EditText) screen.findViewById(passwordId)).setText(password);
	}

	private static void assertStartedMain(Activity from) {
		// Reads and removes the next started intent and requires it to target the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
