/*
 * Robolectric tests that drive the app's wallet screens against the backend started before each
 * test. Each test first registers a new user or logs in the advertiser through TestSupport. It
 * then sets up what it needs by posting straight to the backend: rewards, a bank card or a pay
 * password. After that it builds activities, types into fields, clicks, and checks toasts,
 * dialogs, list rows and which activity was started next. Screens are chained by passing the
 * intent that started() returns into open(), so each new screen gets the extras its caller put in.
 * Anything that arrives from the backend is waited for, while checks the screens make locally are
 * asserted right after the click.
 */
package com.sylarex.wallet;

import static com.sylarex.TestSupport.ADVERTISER;
import static com.sylarex.TestSupport.ADVERTISER_PASSWORD;
import static com.sylarex.TestSupport.post;
import static com.sylarex.TestSupport.text;
import static com.sylarex.TestSupport.userid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarex.TestSupport;
import com.sylarex.app_test.R;
import com.sylarex.home.activity.AdvertisingShowActivity;
import com.sylarex.per.activity.AddBackCardActivity;
import com.sylarex.per.activity.DDBankCardActivity;
import com.sylarex.per.activity.DDCouponActivity;
import com.sylarex.per.activity.DDCouponDetail;
import com.sylarex.per.activity.DDCouponRecordActivity;
import com.sylarex.per.activity.DDMoneyActivity;
import com.sylarex.per.activity.DDWalletActivity;
import com.sylarex.per.activity.GetMoneyActivity;
import com.sylarex.per.activity.GetMoneyRecordActivity;
import com.sylarex.per.activity.PayLogActivity;
import com.sylarex.per.activity.PutMoneyActivity;
import com.sylarex.per.activity.SetPayPasswordActivity;
import com.sylarex.per.activity.TwoDimensionalCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The wallet, pay password, bank cards, withdrawals, recharges, coupons and cash rewards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * Today's date as yyyy-MM-dd in the default time zone. It is computed once when the class
	 * loads and is matched against the start of the redemption time in the exchange record list.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * The card that addCard stores. openWithdrawal expects the withdrawal screen to show this
	 * number once the user has a card.
	 */
	private static final String CARD = "6222021234567890";
	private Context context;

	@Before
	public void setUp() {
		// Runs before every test, so a test can post to the backend from its first line.
		TestSupport.startBackend();
		// Used for the ImageLoader configuration and for reading string resources in assertions.
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void walletShowsBalanceAndAvatarFromTheBackendAndOpensItsEntries() throws Exception {
		TestSupport.registerNewUser();
		// Price id "2" credits the money to the balance, so the wallet below must show 12.5 as
		// "12.5元".
		winReward("2", "12.5", "钱包奖励");
		// a 1x1 PNG as the avatar, sent as PerActivity's upload sends it
		post("http://www.server.example//ddpt/com.sylarex.client.user/client_userDetail!doPostDetailUpdate",
				"ddptDetail.userid", userid(), "file",
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
		// as MainActivity does when the app starts
		if (ImageLoader.getInstance().isInited()) {
			// The ImageLoader singleton can still be set up from an earlier test. It is destroyed
			// first so that init takes this test's context.
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

		DDWalletActivity wallet = open(DDWalletActivity.class, null);
		ImageView avatar = (ImageView) wallet.findViewById(R.id.duoduo_wallet_imguser);
		// The drawable from before the load is kept, so the wait below can tell when the avatar
		// from the backend has replaced it.
		Drawable before = avatar.getDrawable();
		// The balance and the avatar arrive on their own schedules, so the test waits for both
		// before it goes on.
		TestSupport.waitUntil(() -> text(wallet, R.id.duoduo_wallet_money).equals("12.5元") && avatar.getDrawable() != before);

		// entries and screens are parallel arrays: clicking entries[i] must start screens[i].
		int[] entries = { R.id.duoduo_wallet_paypassword, R.id.duoduo_wallet_mybankcard, R.id.duoduo_wallet_putmoney,
				R.id.duoduo_wallet_getmoney };
		Class<?>[] screens = { SetPayPasswordActivity.class, DDBankCardActivity.class, PutMoneyActivity.class,
				GetMoneyActivity.class };
		for (int i = 0; i < entries.length; i++) {
			wallet.findViewById(entries[i]).performClick();
			// Each started() call takes one intent off the started queue, so every click is
			// checked against its own screen.
			started(wallet, screens[i]);
		}
		assertTrue(wallet.isFinishing());
	}

	@Test
	public void payPasswordIsSetWithItsChecksThenChangedWithTheOldOne() throws Exception {
		TestSupport.registerNewUser();
		SetPayPasswordActivity set = open(SetPayPasswordActivity.class, null);
		// Each row holds the new password, the confirmation and the expected toast. The first row
		// is empty, the second mismatched, the third only five digits long.
		String[][] tries = { { "", "", "密码输入不能为空" }, { "123456", "654321", "支付密码与确认密码不一致" },
				{ "12345", "12345", "支付密码必须6位以上" } };
		for (String[] t : tries) {
			typePayPassword(set, "", t[0], t[1]);
			// The toast is read straight after the click without waiting, so these three checks
			// happen on the screen before any request is sent.
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		typePayPassword(set, "", "123456", "123456");
		// Success is reported only after the backend answers, so the test waits for the toast
		// instead of reading the latest one.
		TestSupport.waitForToast("支付密码设置成功");
		assertTrue(set.isFinishing());

		SetPayPasswordActivity change = open(SetPayPasswordActivity.class, null);
		View oldRow = change.findViewById(R.id.set_pay_password_lin);
		// The row for the old password appears only once the screen has learned that a pay
		// password exists. The test waits for it before typing the old password.
		TestSupport.waitUntil(() -> oldRow.getVisibility() == View.VISIBLE);
		typePayPassword(change, "111111", "654321", "654321");
		// A wrong old password is refused without a wait, like the input checks above.
		assertEquals("原支付密码输入有误", ShadowToast.getTextOfLatestToast());
		typePayPassword(change, "123456", "654321", "654321");
		TestSupport.waitForToast("支付密码修改成功");
		// Reads the stored password back from the backend to prove the change was saved, not just
		// reported.
		assertEquals("654321", payPassword());
	}

	@Test
	public void bankCardsSayNoneThenACardIsAddedWithItsBankLookedUpAndListed() {
		TestSupport.registerNewUser();
		DDBankCardActivity none = open(DDBankCardActivity.class, null);
		// A new user has no cards, so the list screen reports none instead of showing rows.
		TestSupport.waitForToast("你还没有银行卡信息");
		none.findViewById(R.id.bankcard_verify).performClick();

		// The intent from the empty screen's button opens the add screen with whatever extras it
		// carries.
		AddBackCardActivity add = open(AddBackCardActivity.class, started(none, AddBackCardActivity.class));
		add.findViewById(R.id.addbackcard_verify).performClick();
		// Clicking with no number is refused on the screen, before any bank lookup.
		assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
		typeCardNumber(add, "6222021234567890");
		// The bank name is filled in only after the lookup that the typed digits trigger.
		TestSupport.waitUntil(() -> text(add, R.id.addbackcard_type).equals("中国工商银行"));
		add.findViewById(R.id.addbackcard_verify).performClick();
		assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addbackcard_name)).setText("张三");
		add.findViewById(R.id.addbackcard_verify).performClick();
		TestSupport.waitForToast("添加银行卡成功");
		// After a successful add, the screen goes on to the wallet.
		started(add, DDWalletActivity.class);

		// A new list screen is opened so the rows come from a fresh query that includes the added
		// card.
		ListView list = list(open(DDBankCardActivity.class, null), R.id.bankcard_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("6222021234567890", text(list, 0, R.id.bankcard_num));
		assertEquals("张三", text(list, 0, R.id.bankcard_name));
		assertEquals("中国工商银行", text(list, 0, R.id.bankcard_type));
	}

	@Test
	public void withdrawalAsksForAPayPasswordFirstThenChecksItAndTakesTheMoney() throws Exception {
		TestSupport.registerNewUser();
		winReward("2", "40", "提现奖励");
		// The card is stored directly through the backend, which skips the add screen.
		addCard();
		// The 40 won above must show as "40.0元" together with the stored card before the amount is
		// typed.
		GetMoneyActivity noPassword = openWithdrawal("40.0元", CARD);
		((EditText) noPassword.findViewById(R.id.getmoney_edit_money)).setText("35");
		noPassword.findViewById(R.id.duoduo_getmoney_deposit).performClick();
		// With no pay password set, a withdrawal is blocked by a dialog instead of a password
		// prompt.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// The dialog's message sits in a custom title view, so the test reads it from the shadow.
		assertEquals(context.getString(R.string.getmoney_forbidden),
				((TextView) shadowOf(notice).getCustomTitleView()).getText().toString());

		// Sets the pay password on the backend directly. A new withdrawal screen is opened
		// afterwards so it loads the password state again.
		post("http://www.app-server.example/ddpt/com.sylarex.client.account/account!accountDdptPassaccountInsert",
				"ddptPassaccount.zf_pass", "246810", "ddptPassaccount.userid", userid());
		GetMoneyActivity withdrawal = openWithdrawal("40.0元", CARD);
		((EditText) withdrawal.findViewById(R.id.getmoney_edit_money)).setText("35");
		payWith(withdrawal, "111111");
		// The wrong password is refused on the screen. payWith has already idled the main looper,
		// so the toast is there to read.
		assertEquals("支付密码错误！", ShadowToast.getTextOfLatestToast());
		payWith(withdrawal, "246810");
		TestSupport.waitForToast("提现成功");
		// A successful withdrawal returns to the wallet.
		started(withdrawal, DDWalletActivity.class);

		DDWalletActivity wallet = open(DDWalletActivity.class, null);
		// 40 minus the 35 withdrawn leaves a balance shown as "5.0元".
		TestSupport.waitUntil(() -> text(wallet, R.id.duoduo_wallet_money).equals("5.0元"));
		wallet.findViewById(R.id.duoduo_wallet_getmoney).performClick();
		// The record screen is reached the way a user reaches it: from the wallet, to the
		// withdrawal screen, to its record link.
		GetMoneyActivity again = open(GetMoneyActivity.class, started(wallet, GetMoneyActivity.class));
		again.findViewById(R.id.getmoney_recode_text).performClick();
		ListView records = list(open(GetMoneyRecordActivity.class, started(again, GetMoneyRecordActivity.class)),
				R.id.getmoney_record_listview);
		assertEquals(1, records.getAdapter().getCount());
		assertEquals("35.0元", text(records, 0, R.id.getmoney_record_money));
		// A new withdrawal is listed as pending, and the bank name appears in the row's data
		// column.
		assertEquals("处理中", text(records, 0, R.id.getmoney_record_type));
		assertEquals("中国工商银行", text(records, 0, R.id.getmoney_record_data));
	}

	@Test
	public void rechargeSplitsTheChannelsAndListsTheAdvertisersRecharge() {
		// The seeded advertiser already has recharge channels and a recharge record, which a new
		// user would lack.
		TestSupport.login(ADVERTISER, ADVERTISER_PASSWORD);

		PutMoneyActivity put = open(PutMoneyActivity.class, null);
		// Only the pay list is waited for, and the bank list is expected to be filled by then as
		// well.
		ListView bank = (ListView) put.findViewById(R.id.listview_bank);
		ListView pay = list(put, R.id.listview_pay);
		// Two bank channels and two pay channels. Row 0 of each shows its label and its first
		// account.
		assertEquals(2, bank.getAdapter().getCount());
		assertEquals("银行账号：", text(bank, 0, R.id.item_putmoney_text));
		assertEquals("6222020200112233445", text(bank, 0, R.id.item_putmoney_num));
		assertEquals(2, pay.getAdapter().getCount());
		assertEquals("支付账号：", text(pay, 0, R.id.item_putmoney_text));
		assertEquals("支付宝", text(pay, 0, R.id.item_putmoney_name));

		put.findViewById(R.id.pay_log).performClick();
		ListView log = list(open(PayLogActivity.class, started(put, PayLogActivity.class)), R.id.pay_log_listview);
		// The advertiser's single recharge, with its amount, status and time as they are stored.
		assertEquals(1, log.getAdapter().getCount());
		assertEquals("10000.0元", text(log, 0, R.id.pay_item_number));
		assertEquals("充值成功", text(log, 0, R.id.pay_item_status));
		assertEquals("2024-05-02 14:20:00", text(log, 0, R.id.pay_item_time));
	}

	@Test
	public void aNewUserHasNoRechargeRecords() {
		TestSupport.registerNewUser();
		open(PayLogActivity.class, null);
		// A user with no recharges gets a toast instead of a list.
		TestSupport.waitForToast("暂无充值记录！");
	}

	@Test
	public void couponsWonByWatchingAreListedAndOneShowsItsDetailAndQrCode() throws Exception {
		TestSupport.registerNewUser();
		// Price id "1" wins a coupon instead of money. The list shows the reward name with "优惠券"
		// added and the amount as "5.0元".
		winReward("1", "5", "钱包测试");
		DDCouponActivity coupons = open(DDCouponActivity.class, null);
		ListView list = list(coupons, R.id.doudou_coupon_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("钱包测试优惠券", text(list, 0, R.id.item_coupon_name));
		assertEquals("5.0元", text(list, 0, R.id.item_coupon_money));
		assertEquals("有效期至：2099-12-31 00:00:00", text(list, 0, R.id.item_coupon_data));

		// performItemClick needs a row view, so the adapter builds the view for row 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = started(coupons, DDCouponDetail.class);
		String code = intent.getStringExtra("code");
		// The coupon code handed to the detail screen is twelve characters long.
		assertEquals(12, code.length());
		DDCouponDetail detail = open(DDCouponDetail.class, intent);
		assertEquals("钱包测试优惠券", text(detail, R.id.detail_coupon_text));
		assertEquals(code, text(detail, R.id.detail_coupon_num));

		detail.findViewById(R.id.detail_generste_code).performClick();
		TwoDimensionalCodeActivity qr = open(TwoDimensionalCodeActivity.class,
				started(detail, TwoDimensionalCodeActivity.class));
		// The QR image is read back as an ARGB pixel array so ZXing can decode it.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.two_code)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The image must decode to exactly the coupon code. If no QR code is found, decode throws
		// and the test fails.
		assertEquals(code, new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
	}

	@Test
	public void exchangeRecordsSayNoneThenListTheRedeemedCoupon() throws Exception {
		TestSupport.registerNewUser();
		open(DDCouponRecordActivity.class, null);
		// With nothing redeemed yet, the exchange record screen reports that it has no records.
		TestSupport.waitForToast("您还没有兑换记录");

		winReward("1", "8", "兑换测试");
		// Asks the backend for this user's coupons with status "1" and takes the code of the first
		// one, the coupon just won.
		String code = post("http://www.shop.example/ddpt/com.sylarex.client.roll/roll!ddpt_cashrollQeureyVolume",
				"ddptCashroll.userid", userid(), "ddptCashroll.status", "1").getJSONArray("result").getJSONObject(0)
				.getString("code");
		// the merchant redeems it, as CouponConvertActivity does
		assertEquals("100100", post("http://www.ddpt-server.example/ddpt/com.sylarex.client.issue/issue!issueExchangeCouponsDataById",
				"ddptCashroll.code", code, "ddptCashroll.userid", TestSupport.advertiserId()).getString("flag"));

		// The only coupon has been redeemed, so the coupon list is now empty.
		DDCouponActivity coupons = open(DDCouponActivity.class, null);
		TestSupport.waitForToast("你还未获得多多券");
		coupons.findViewById(R.id.duoduo_coupon_record).performClick();
		ListView list = list(open(DDCouponRecordActivity.class, started(coupons, DDCouponRecordActivity.class)),
				R.id.doudou_coupon_record_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("兑换测试优惠券", text(list, 0, R.id.item_couponRecode_name));
		assertEquals("8.0元", text(list, 0, R.id.item_couponRecode_money));
		// Only the date part of the redemption time is checked, since the time of day is not known
		// ahead.
		assertTrue(text(list, 0, R.id.item_couponRecode_time).startsWith("兑换时间：" + TODAY));
	}

	@Test
	public void cashRewardsSayNoneThenAreListedWithTheirTotalAndOpenTheirAdvert() throws Exception {
		TestSupport.registerNewUser();
		open(DDMoneyActivity.class, null);
		TestSupport.waitForToast("您还未获得多多币");

		// winReward returns the id that a click on this reward's row must pass on as get_adv_id.
		String first = winReward("2", "1.5", "现金奖励一");
		winReward("2", "2.25", "现金奖励二");
		DDMoneyActivity money = open(DDMoneyActivity.class, null);
		ListView list = list(money, R.id.doudou_money_listview);
		assertEquals(2, list.getAdapter().getCount());
		// The total is the sum of both rewards: 1.5 + 2.25 = 3.75.
		assertEquals("累计金额：3.75元", text(money, R.id.duoduo_money_btn));
		// Row 0 is the first reward won, so the list runs oldest first.
		assertEquals("现金奖励一", text(list, 0, R.id.item_money_shop));
		assertEquals("多多币：1.5元", text(list, 0, R.id.item_money_duoduo));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(first, started(money, AdvertisingShowActivity.class).getStringExtra("get_adv_id"));
	}

	@Test
	public void withdrawalAndCardRulesRefuseBadInput() throws Exception {
		TestSupport.registerNewUser();
		winReward("2", "40", "规则奖励");
		// Before any card exists, the screen shows an empty account number.
		GetMoneyActivity noCard = openWithdrawal("40.0元", "");
		// Empty input, then text that is not a number ("3元"), then a valid amount with no account.
		// The amount checks come before the account check.
		String[][] tries = { { "", "请输入你要提现的金额" }, { "3元", "请输入正确的提现的金额" }, { "35", "提现账户不能为空" } };
		for (String[] t : tries) {
			((EditText) noCard.findViewById(R.id.getmoney_edit_money)).setText(t[0]);
			noCard.findViewById(R.id.duoduo_getmoney_deposit).performClick();
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}

		addCard();
		GetMoneyActivity withCard = openWithdrawal("40.0元", CARD);
		// With a card and a balance of 40, an amount under the 30 minimum and one over the balance
		// are both refused.
		String[][] amounts = { { "29.9", "提现金额必须大于30元" }, { "40.5", "提现金额不能大于用户余额" } };
		for (String[] t : amounts) {
			((EditText) withCard.findViewById(R.id.getmoney_edit_money)).setText(t[0]);
			withCard.findViewById(R.id.duoduo_getmoney_deposit).performClick();
			assertEquals(t[1], ShadowToast.getTextOfLatestToast());
		}

		// a number whose first six digits name no bank leaves the bank empty, and the card is refused
		AddBackCardActivity add = open(AddBackCardActivity.class, null);
		typeCardNumber(add, "9999991234567890");
		((EditText) add.findViewById(R.id.addbackcard_name)).setText("李四");
		// A failed lookup changes nothing visible, so there is no state to wait on. Half a second
		// of wall time gives its answer time to arrive before the click.
		long answered = System.currentTimeMillis() + 500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > answered);
		add.findViewById(R.id.addbackcard_verify).performClick();
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
	}

	// ---- steps ----

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible. The
		// intent is passed only when a caller has one.
		return (intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent)).setup().get();
	}

	/** The screen the activity started last, which must be of this class. */
	private static Intent started(Activity from, Class<?> type) {
		// Takes the oldest started intent off the activity's queue. If nothing was started the
		// intent is null and the test fails there.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list, once the backend's answer has filled it. */
	private static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// The adapter is set only when the backend's rows arrive, so a null adapter means the
		// answer has not come yet.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The old-password field is set on every call, empty when no password exists yet, so one
	 * helper serves both setting and changing the password.
	 */
	private static void typePayPassword(Activity screen, String old, String one, String two) {
		((EditText) screen.findViewById(R.id.SetPayPassword_editpast)).setText(old);
		((EditText) screen.findViewById(R.id.SetPayPassword_editone)).setText(one);
		((EditText) screen.findViewById(R.id.SetPayPassword_edittwo)).setText(two);
		screen.findViewById(R.id.SetPayPassword_verifybtn).performClick();
	}

	/** Types the card number a digit at a time, as a keyboard does. */
	private static void typeCardNumber(Activity add, String number) {
		EditText field = (EditText) add.findViewById(R.id.addbackcard_num);
		for (char c : number.toCharArray()) {
			// append fires the text listeners once per digit, so prefix-driven lookups run the way
			// they do for a real user. A single setText would fire only once.
			field.append(String.valueOf(c));
		}
	}

	/** The withdrawal screen once it shows the balance and the first card's number ("" if none). */
	private GetMoneyActivity openWithdrawal(String balance, String card) {
		GetMoneyActivity screen = open(GetMoneyActivity.class, null);
		// Waits for both the balance and the card field, since they come from separate answers.
		TestSupport.waitUntil(() -> text(screen, R.id.get_money_money).equals(balance)
				&& text(screen, R.id.getmoney_backcode).equals(card));
		return screen;
	}

	/** Taps withdraw until the pay password dialog comes (the pay password answer may come last), and types it. */
	private static void payWith(Activity withdrawal, String password) {
		// The dialog already showing is noted, so an earlier dialog is not mistaken for the new
		// prompt.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		TestSupport.waitUntil(() -> {
			// Each attempt clicks again, so several dialogs may open, and the latest one is used.
			withdrawal.findViewById(R.id.duoduo_getmoney_deposit).performClick();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != shown && "请输入支付密码".equals(String.valueOf(shadowOf(latest).getTitle()));
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_view)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted, so the caller can read the resulting toast
		// right away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- the backend, called with the app's own URLs ----

	/** A reward won by the logged-in user (see TestSupport.winReward), in a city no other test lists. */
	private static String winReward(String priceId, String price, String name) throws Exception {
		// Every reward here uses the same city and street, so the other tests' advert lists never
		// include these adverts.
		return TestSupport.winReward(priceId, price, name, "钱包测试市", "钱包测试路");
	}

	private void addCard() throws Exception {
		// Stores CARD for the logged-in user with bank type 1, the same bank the add screen looks
		// up for this number.
		post("http://www.shop.example/ddpt/com.sylarex.client.account/account!accountDdptBankInsert", "ddptBank.userid",
				userid(), "ddptBank.bank_code", CARD, "ddptBank.name", "张三", "ddptBank.banktype_id", "1",
				"ddptBank.bank_name", "中国工商银行");
	}

	private String payPassword() throws Exception {
		// Reads the pay password stored for the logged-in user, so a change can be checked on the
		// backend itself.
		return post("http://api.example//ddpt/com.sylarex.client.account/account!accountDdptPassaccountQuery",
				"ddptPassaccount.userid", userid()).getJSONObject("result").getString("zf_pass");
	}
}
