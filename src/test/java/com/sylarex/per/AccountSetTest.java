/*
 * Robolectric tests of the account-settings screen and its setting screens, each run after setUp
 * starts the backend and registers a new user. The helpers chain into a round trip. accountSet
 * builds the screen and waits for the backend's dd and password rows. openSetting taps a value's
 * row and builds the screen that started. back waits for the setting to close and rebuilds account
 * settings from the intent it sent. Tests assert on the rows shown after that round trip and on
 * values kept in preferences.
 */
package com.sylarex.per;

import static com.sylarex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarex.TestSupport;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.activity.AccountSetActivity;
import com.sylarex.per.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** Account settings: the profile and security state, each setting, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetTest {
	/**
	 * Application context, used to read colours and the values kept in preferences.
	 */
	private Context context;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		context = RuntimeEnvironment.getApplication();
		TestSupport.registerNewUser(); // password abc123: two kinds of character
	}

	@Test
	public void accountSettingsShowTheProfileThePasswordGradeAndTheSecurityState() {
		AccountSetActivity set = accountSet();
		// The grade arrives from the backend, so it is polled; abc123 from registration yields the
		// middle grade, drawn in orange.
		TestSupport.waitUntil(() -> text(set, R.id.account_set_password).equals("中级"));
		assertEquals(context.getResources().getColor(R.color.orange),
				((TextView) set.findViewById(R.id.account_set_password)).getCurrentTextColor());
		// A newly registered user has no security question and no name yet.
		assertEquals("未设置", text(set, R.id.account_set_secure));
		assertEquals("", text(set, R.id.account_set_name));
		assertTrue(PreferencesUtils.getString(context, "account_id").length() > 0);
		assertTrue(PreferencesUtils.getString(context, "account_iid").length() > 0);
	}

	@Test
	public void logOutMakesThePersonalTabAskToLogInAgain() {
		AccountSetActivity set = accountSet();
		// Logging out starts the main screen, and a new main screen then behaves as logged out.
		set.findViewById(R.id.account_exit_login).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.linear_geren(null);
		shadowOf(main.getMainLooper()).idle();
		// With no login, the avatar button leads to the login screen.
		main.findViewById(R.id.per_login_imagebutton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		for (int entry : new int[] { R.id.per_main_set, R.id.per_main_coupon, R.id.per_main_money, R.id.per_main_money_per }) {
			// Cleared on each pass so the toast read below comes from this entry's tap, not the
			// one before.
			ShadowToast.reset();
			main.findViewById(entry).performClick();
			assertEquals("请先登录多多号", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void nameAndSexAreSavedAndShownBack() {
		Activity name = openSetting(accountSet(), R.id.account_set_name);
		// An empty name is refused with a toast.
		name.findViewById(R.id.set_name_verifybtn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.set_name_edit)).setText("张小明");
		name.findViewById(R.id.set_name_verifybtn).performClick();
		AccountSetActivity set = back(name);
		TestSupport.waitUntil(() -> text(set, R.id.account_set_name).equals("张小明"));

		Activity sex = openSetting(set, R.id.account_set_sex);
		RadioGroup group = (RadioGroup) sex.findViewById(R.id.radiogroup1);
		// A new user's sex starts on the man button.
		assertEquals(R.id.RadioButton_man, group.getCheckedRadioButtonId());
		group.check(R.id.RadioButton_woman);
		sex.findViewById(R.id.SetSex_verifybtn).performClick();
		AccountSetActivity shown = back(sex);
		TestSupport.waitUntil(() -> text(shown, R.id.account_set_sex).equals("女"));
		// the screen opens on the sex the backend holds
		Activity again = openSetting(shown, R.id.account_set_sex);
		assertEquals(R.id.RadioButton_woman, ((RadioGroup) again.findViewById(R.id.radiogroup1)).getCheckedRadioButtonId());
	}

	@Test
	public void birthdayAndIndustryFromTheBackendsListAreSavedAndShownBack() {
		// confirmed untouched, the picker's first date is today
		Activity untouched = openSetting(accountSet(), R.id.account_set_birthday);
		untouched.findViewById(R.id.setbirthday_verify).performClick();
		AccountSetActivity today = back(untouched);
		TestSupport.waitUntil(() -> text(today, R.id.account_set_birthday).equals(LocalDate.now().toString()));

		Activity birthday = openSetting(today, R.id.account_set_birthday);
		((DatePicker) birthday.findViewById(R.id.datepicker)).updateDate(1990, 4, 20);
		birthday.findViewById(R.id.setbirthday_verify).performClick();
		AccountSetActivity set = back(birthday);
		TestSupport.waitUntil(() -> text(set, R.id.account_set_birthday).equals("1990-05-20"));
		// The age row must show the whole years between that birthday and today, computed here
		// with Period.
		String age = String.valueOf(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears());
		assertEquals(age, text(set, R.id.account_set_age));

		Activity industry = openSetting(set, R.id.account_set_industry);
		ListView list = (ListView) industry.findViewById(R.id.set_industry_listview);
		// The industry list is filled from the backend, so the test waits for its six rows before
		// tapping.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// Builds the third row (position 2) and clicks it with id 2, which puts that row's label
		// into set_industry_text.
		View row = list.getAdapter().getView(2, null, list);
		list.performItemClick(row, 2, 2);
		assertEquals("购物零售", text(industry, R.id.set_industry_text));
		industry.findViewById(R.id.set_industry_verify).performClick();
		AccountSetActivity shown = back(industry);
		TestSupport.waitUntil(() -> text(shown, R.id.account_set_industry).equals("购物零售"));
	}

	@Test
	public void passwordIsCheckedAgainstTheOldOneThenSavedWithItsNewGrade() {
		Activity password = openSetting(accountSet(), R.id.account_set_password);
		// Each row is old password, new password, confirmation and the toast expected. The rows
		// cover an empty old password, a five-character new one below the six-character minimum, a
		// confirmation that differs and a wrong old password.
		String[][] tries = { { "", "abc_1234", "abc_1234", "请输入旧密码" },
				{ "abc123", "ab_12", "ab_12", "用户密码必须是6位数以上10位数以下" },
				{ "abc123", "abc_1234", "abc_1235", "新密码与确认密码要一致" },
				{ "abc124", "abc_1234", "abc_1234", "旧密码输入错误" } };
		for (String[] t : tries) {
			ShadowToast.reset();
			typePasswords(password, t[0], t[1], t[2]);
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}
		// After every refusal the screen is still open.
		assertTrue(!password.isFinishing());
		typePasswords(password, "abc123", "abc_1234", "abc_1234");
		AccountSetActivity set = back(password);
		// abc_1234 adds a third kind of character, the underscore, and the grade moves up to the
		// top label.
		TestSupport.waitUntil(() -> text(set, R.id.account_set_password).equals("高级"));
		// Only a digest of the user id and the new password is kept under psd, not the password
		// itself.
		assertEquals(PreferencesUtils.digest(TestSupport.userid(), "abc_1234"), PreferencesUtils.getString(context, "psd"));
	}

	@Test
	public void securityQuestionIsSavedAndShownAsSet() {
		Activity safety = openSetting(accountSet(), R.id.account_set_secure);
		safety.findViewById(R.id.set_safety_verifybtn).performClick();
		// An empty question is refused; once one is saved the row reads as set, without showing
		// the question.
		assertEquals("密保问题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) safety.findViewById(R.id.set_safety_edit)).setText("我的小学叫什么？");
		safety.findViewById(R.id.set_safety_verifybtn).performClick();
		AccountSetActivity set = back(safety);
		TestSupport.waitUntil(() -> text(set, R.id.account_set_secure).equals("已设置"));
	}

	/** Account settings once both of the backend's answers are shown. */
	private static AccountSetActivity accountSet() {
		return accountSet(null);
	}

	private static AccountSetActivity accountSet(Intent intent) {
		// With no intent the screen is built plainly; after a save it is built from the intent the
		// setting screen started, so whatever that intent carries reaches it.
		AccountSetActivity set = (intent == null ? Robolectric.buildActivity(AccountSetActivity.class)
				: Robolectric.buildActivity(AccountSetActivity.class, intent)).setup().get();
		// Both rows come from backend answers, so waiting on both keeps tests from reading
		// half-filled rows.
		TestSupport.waitUntil(() -> text(set, R.id.account_set_dd).length() > 0 && text(set, R.id.account_set_password).length() > 0);
		return set;
	}

	/** Taps the settings row that holds this value and opens the screen it starts. */
	private static Activity openSetting(AccountSetActivity set, int valueId) {
		((View) set.findViewById(valueId).getParent()).performClick();
		// Account settings closes itself when it opens a setting, which is why back() has to build
		// a new one.
		assertTrue(set.isFinishing());
		Intent intent = shadowOf(set).getNextStartedActivity();
		try {
			// The started screen's class is loaded by name. A class that isn't an Activity fails
			// asSubclass, and a missing one becomes an AssertionError that fails the test.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** After a save: the setting screen closes onto account settings again. */
	private static AccountSetActivity back(Activity setting) {
		// The setting screen closes asynchronously after a save, so isFinishing is polled.
		TestSupport.waitUntil(setting::isFinishing);
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(AccountSetActivity.class.getName(), intent.getComponent().getClassName());
		return accountSet(intent);
	}

	private static void typePasswords(Activity screen, String old, String one, String two) {
		((EditText) screen.findViewById(R.id.SetPassword_editpast)).setText(old);
		((EditText) screen.findViewById(R.id.SetPassword_editone)).setText(one);
		((EditText) screen.findViewById(R.id.SetPassword_edittwo)).setText(two);
		// Each call overwrites all three fields before tapping, so one try's text never carries
		// into the next.
		screen.findViewById(R.id.SetPassword_verifybtn).performClick();
	}
}
