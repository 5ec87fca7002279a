/*
 * Drives the advertiser's screens under Robolectric against the backend TestSupport starts. It
 * covers publishing through the first step, pictures and promotion, the refusals at each step, the
 * management list with its restart dialog, the paged put log, and coupon redemption by scan or
 * typed code. The stored userid decides whose data a screen loads, so login and registerNewUser
 * switch the acting user mid-test. Each screen is built from the intent the previous one started,
 * results go back through receiveResult, and waits idle the main looper until a condition holds.
 */
package com.sylarex.advert;

import static com.sylarex.TestSupport.ADVERTISER;
import static com.sylarex.TestSupport.ADVERTISER_PASSWORD;
import static com.sylarex.TestSupport.registerNewUser;
import static com.sylarex.TestSupport.text;
import static com.sylarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylarex.TestSupport;
import com.sylarex.advert.Zxing.CaptureActivity;
import com.sylarex.advert.activity.AdvManageActivity;
import com.sylarex.advert.activity.AdventPutLogActivity;
import com.sylarex.advert.activity.AdverGeneralizeActivity;
import com.sylarex.advert.activity.AdverImageUploadingActivity;
import com.sylarex.advert.activity.AdverReleaseFirstep;
import com.sylarex.advert.activity.CouponConvertActivity;
import com.sylarex.advert.activity.DDCouponRecordMeechantsActivity;
import com.sylarex.advert.activity.MapLocationActivity;
import com.sylarex.advert.activity.SelectPriceActivity;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.home.activity.AdvertisingShowActivity;
import com.sylarex.per.activity.DDCouponActivity;
import com.sylarex.per.activity.DDCouponRecordActivity;
import com.sylarex.per.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The advertiser's jobs: publish, manage and restart adverts, the put log, redeeming coupons. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserJobsTest {
	/** the password TestSupport registers new users with */
	private static final String PASSWORD = "abc123";
	/**
	 * Only the media authority matters here, since the gallery provider answers every such Uri
	 * with the same file.
	 */
	private static final Uri PICKED = Uri.parse("content://media/external/images/media/1");
	/**
	 * The six picture slots in order. publish fills the first n of them, so n must be at most 6.
	 */
	private static final int[] SLOTS = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6 };

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// Registered again before each test, because Robolectric builds a fresh application per
		// test.
		TestSupport.Gallery.register("picked.jpg", 40, 30, Color.RED);
	}

	@Test
	public void publishAnAdvert() throws Exception {
		login(ADVERTISER, ADVERTISER_PASSWORD);
		String name = "发布" + System.nanoTime();
		ActivityController<AdverReleaseFirstep> ctl = Robolectric.buildActivity(AdverReleaseFirstep.class).setup();
		AdverReleaseFirstep first = ctl.get();
		// The first step's spinners fill from the backend, so nothing is clicked until the
		// price-way spinner has entries.
		waitForTypes(first);
		pickValidDate(first);
		// opened again, the address dialog lists each province once
		assertEquals(pickAddress(first), pickAddress(first));
		assertEquals("广东省,深圳市", text(first, R.id.adv_address_text));

		first.findViewById(R.id.select_region).performClick();
		Intent mapRequest = next(first);
		// The first step is paused while the map screen is in front and resumed after it, as on a
		// phone. The new address 深圳市 is expected only once it has resumed.
		ctl.pause();
		MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class, mapRequest).setup().get();
		// The map fills conaddress asynchronously, so the range is typed only after the full
		// address appears.
		waitUntil(() -> "广东省深圳市福田区".equals(text(map, R.id.conaddress)));
		type(map, R.id.map_range, "5");
		map.findViewById(R.id.map_ensure).performClick();
		assertTrue(map.isFinishing());
		ctl.resume();
		assertEquals("深圳市", text(first, R.id.adv_address_text));

		// Face at grid place 2 with amount 0.7. The first step is then expected to show 5.0 as the
		// price and 7 as the release count.
		pickPrice(ctl, 2, "0.7");
		assertEquals("5.0", text(first, R.id.price_text));
		assertEquals("7", text(first, R.id.release_count));
		first.findViewById(R.id.next_button).performClick();
		// open asserts that the intent names the upload screen before building it.
		AdverImageUploadingActivity upload = open(AdverImageUploadingActivity.class, next(first));
		addPicture(upload, R.id.img_1);
		addPicture(upload, R.id.img_2);
		// a picture the gallery can't read fails, and the one before is not sent again
		upload.findViewById(R.id.img_3).performClick();
		Intent unreadable = next(upload);
		assertEquals("图片上传失败，请重新上传!", toast(() -> shadowOf(upload).receiveResult(unreadable, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud.example/images/1")))));
		// Publishing goes on with only the two pictures that were uploaded.
		promote(upload, name);

		// The new user becomes the logged-in viewer, so the main list below is the one a viewer
		// sees.
		registerNewUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView pictures = (ListView) main.findViewById(R.id.listview_pic);
		waitUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() > 0);
		// Row 0 is expected to be the advert just published.
		View row = pictures.getAdapter().getView(0, null, pictures);
		assertEquals(name, text(row, R.id.item_client_compeny));
		assertEquals("领奖", text(row, R.id.item_client_state));
		pictures.performItemClick(row, 0, 0);
		AdvertisingShowActivity show = open(AdvertisingShowActivity.class, next(main));
		Gallery gallery = (Gallery) show.findViewById(R.id.gallery);
		// Two gallery items are expected, matching the two successful uploads, since the
		// unreadable third was never added.
		waitUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
	}

	/** Each check of the three publishing steps refuses with its message. */
	@Test
	public void publishingRefusesEmptyPastAndTooDearFields() {
		login(ADVERTISER, ADVERTISER_PASSWORD);
		ActivityController<AdverReleaseFirstep> ctl = Robolectric.buildActivity(AdverReleaseFirstep.class).setup();
		AdverReleaseFirstep first = ctl.get();
		waitForTypes(first);
		View next = first.findViewById(R.id.next_button);
		// With nothing filled, the validity date is the first check to fail. Each later line fixes
		// one field, so the next message in the step's order shows.
		assertEquals("优惠券有效时间不能为空", toast(next::performClick));
		type(first, R.id.valid_time, day(-1));
		assertEquals("优惠券有效时间不能小于当前时间", toast(next::performClick));
		type(first, R.id.valid_time, day(10));
		type(first, R.id.release_time, "");
		assertEquals("发布时间不能为空", toast(next::performClick));
		type(first, R.id.release_time, day(-1));
		assertEquals("发布时间不能小于当前时间", toast(next::performClick));
		// Today passes while yesterday is refused, so the release date is checked by day.
		type(first, R.id.release_time, day(0));
		assertEquals("面额不能为空", toast(next::performClick));

		first.findViewById(R.id.select_price).performClick();
		Intent request = next(first);
		SelectPriceActivity price = Robolectric.buildActivity(SelectPriceActivity.class, request).setup().get();
		GridView grid = (GridView) price.findViewById(R.id.filter_skills_gridview);
		waitUntil(() -> grid.getAdapter() != null && !text(price, R.id.usable_price).isEmpty());
		View ensure = price.findViewById(R.id.price_ensure);
		type(price, R.id.release_price, "1");
		// With an amount typed but no face chosen, the missing face is reported first.
		assertEquals("请选择发布面值！", toast(ensure::performClick));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		type(price, R.id.release_price, "");
		assertEquals("发布的金额不能为空！", toast(ensure::performClick));
		// A lone dot counts as empty rather than as a number.
		type(price, R.id.release_price, ".");
		assertEquals("发布的金额不能为空！", toast(ensure::performClick));
		// This amount is expected to exceed the advertiser's balance.
		type(price, R.id.release_price, "99999999");
		assertEquals("余额不够！", toast(ensure::performClick));
		type(price, R.id.release_price, "1");
		ensure.performClick();
		// Robolectric doesn't deliver one built activity's result to another, so the price
		// screen's result is passed back by hand.
		shadowOf(first).receiveResult(request, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		assertEquals("地址不能为空", toast(next::performClick));

		// Built without an intent, the upload screen still refuses to go on before any picture is
		// added.
		AdverImageUploadingActivity upload = Robolectric.buildActivity(AdverImageUploadingActivity.class).setup().get();
		assertEquals("最少上传一张图片!", toast(upload.findViewById(R.id.img_next_button)::performClick));
	}

	/** The price screen tells when the backend refuses the stored user's balance. */
	@Test
	public void priceScreenTellsARefusedBalance() {
		// userid 0 is stored without logging in, so the balance request is refused and the price
		// screen shows the answer, 100200, as a toast.
		PreferencesUtils.putString(app, "userid", "0");
		Robolectric.buildActivity(SelectPriceActivity.class).setup();
		TestSupport.waitForToast("100200");
	}

	/** Logged in from the advert tab's prompt, the user is let in on coming back. */
	@Test
	public void advertTabLetsInAfterLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The advert tab's handler is called directly, with null as its View.
		main.linear_guanggao(null);
		shadowOf(Looper.getMainLooper()).idle();
		View release = main.findViewById(R.id.advent_release);
		assertEquals("请先登录多多号", toast(release::performClick));
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// The login screen runs on its own, and the same main screen's button is then clicked
		// again without being recreated.
		TestSupport.login(ADVERTISER, ADVERTISER_PASSWORD);
		// Drops the intents started by the login, so next(main) sees only what the release button
		// starts.
		shadowOf(app).clearNextStartedActivities();
		release.performClick();
		assertEquals(AdverReleaseFirstep.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void manageAndRestartAdverts() throws Exception {
		login(ADVERTISER, ADVERTISER_PASSWORD);
		String name = "管理" + System.nanoTime();
		// Cash way, face at grid place 0, amount 1, one picture.
		String advId = publish(1, 0, "1", name, 5);

		// openManage waits until both list loads have been answered, so status reads the list that
		// stays.
		AdvManageActivity manage = openManage();
		assertEquals("完善资料", status(manage, name).getText().toString());
		status(manage, name).performClick();
		AdverImageUploadingActivity edit = open(AdverImageUploadingActivity.class, next(manage));
		// The upload screen shows the advert's existing slots asynchronously; the picture is added
		// only once img_6 is visible.
		waitUntil(() -> edit.findViewById(R.id.img_6).getVisibility() == View.VISIBLE);
		addPicture(edit, R.id.img_6);
		edit.findViewById(R.id.img_next_button).performClick();
		AdverGeneralizeActivity promotion = open(AdverGeneralizeActivity.class, next(edit));
		waitUntil(() -> name.equals(text(promotion, R.id.expand_name)));
		// The promotion screen is prefilled with the old name. Renaming it checks that an edit is
		// saved as a change and not as a new advert.
		type(promotion, R.id.expand_name, name + "改");
		assertEquals("广告修改成功！", toast(promotion.findViewById(R.id.release_button)::performClick));

		// One viewer takes the advert's only reward, after which its row is expected to read 已停止.
		viewerTakes(advId);
		// The personal tab refreshes the stored usablePrice before the restart is tried.
		showBalance(login(ADVERTISER, ADVERTISER_PASSWORD));
		AdvManageActivity again = openManage();
		assertEquals("已停止", status(again, name + "改").getText().toString());
		status(again, name + "改").performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新发布该广告？", shadowOf(confirm).getMessage().toString());
		// Confirming restarts the advert, and once the list reloads its status returns to 完善资料.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "完善资料".equals(status(again, name + "改").getText().toString()));

		// all six pictures are shown when the advert is edited again
		status(again, name + "改").performClick();
		AdverImageUploadingActivity six = open(AdverImageUploadingActivity.class, next(again));
		waitUntil(() -> six.findViewById(R.id.img_6).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, six.findViewById(R.id.img_layout_3).getVisibility());
	}

	/** A stopped advert whose cost is above the owner's balance is not restarted. */
	@Test
	public void restartRefusedWhenTheBalanceIsShort() throws Exception {
		login(ADVERTISER, ADVERTISER_PASSWORD);
		// The advertiser publishes a cash advert with amount 10. The seller registered next takes
		// it, which gives the seller an income.
		String income = publish(1, 3, "10", "收入" + System.nanoTime(), 1);
		// registerNewUser logs the seller in, so the take and the publish below both act as that
		// seller.
		String seller = registerNewUser();
		takes(income);
		String name = "余额" + System.nanoTime();
		String advId = publish(1, 2, "6", name, 1);
		viewerTakes(advId);

		// With 10 earned and a 6 advert published, the seller's balance is expected to be 4, below
		// the restart's cost.
		showBalance(login(seller, PASSWORD));
		assertEquals(4, PreferencesUtils.getInt(app, "usablePrice"));
		AdvManageActivity manage = openManage();
		status(manage, name).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的余额不足！", toast(confirm.getButton(AlertDialog.BUTTON_POSITIVE)::performClick));
		// The refused restart leaves the row unchanged.
		assertEquals("已停止", status(manage, name).getText().toString());
	}

	@Test
	public void putLogPagesTheRewardsViewersTook() throws Exception {
		login(ADVERTISER, ADVERTISER_PASSWORD);
		// As above, a seller earns from a 20 cash advert and then publishes the advert whose log
		// is paged.
		String income = publish(1, 4, "20", "收入" + System.nanoTime(), 1);
		String seller = registerNewUser();
		takes(income);
		String advId = publish(1, 0, "11", "日志" + System.nanoTime(), 1);
		List<String> viewers = new ArrayList<String>();
		// Eleven viewers is one more than a first page of 10 rows, so a second page holds one row.
		// viewers.get(10) is the last taker.
		for (int i = 0; i < 11; i++) {
			viewerTakes(advId);
			// The log shows each viewer by the dd value stored at registration.
			viewers.add(PreferencesUtils.getString(app, "dd"));
		}

		login(seller, PASSWORD);
		AdventPutLogActivity log = Robolectric.buildActivity(AdventPutLogActivity.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.put_listview);
		// rows unwraps the header and footer, so the count is the log's own rows, 10 on the first
		// page.
		waitUntil(() -> rows(list) != null && rows(list).getCount() == 10);
		View newest = rows(list).getView(0, null, list);
		// The newest comes first: row 0 is the eleventh viewer, and after paging, row 10 is the
		// first.
		assertEquals(viewers.get(10), text(newest, R.id.account));
		assertEquals("人民币", text(newest, R.id.adv_status));
		assertEquals("人民币1.0元", text(newest, R.id.put_price));

		loadMore(list);
		waitUntil(() -> rows(list).getCount() == 11);
		assertEquals(viewers.get(0), text(rows(list).getView(10, null, list), R.id.account));
		// A further tap finds nothing more and shows a toast instead of adding rows.
		assertEquals("数据加载完成", toast(() -> loadMore(list)));
	}

	@Test
	public void redeemAViewersCoupon() throws Exception {
		login(ADVERTISER, ADVERTISER_PASSWORD);
		String name = "兑换" + System.nanoTime();
		// Coupon way at grid place 2, amount 1. The viewer stays logged in, so DDCouponActivity
		// lists that viewer's single coupon.
		String advId = publish(0, 2, "1", name, 1);
		String viewer = viewerTakes(advId);
		DDCouponActivity coupons = Robolectric.buildActivity(DDCouponActivity.class).setup().get();
		ListView couponList = (ListView) coupons.findViewById(R.id.doudou_coupon_listview);
		waitUntil(() -> couponList.getAdapter() != null && couponList.getAdapter().getCount() == 1);
		couponList.performItemClick(couponList.getAdapter().getView(0, null, couponList), 0, 0);
		// Tapping the coupon starts a screen whose intent carries the coupon code as the code
		// extra.
		String code = next(coupons).getStringExtra("code");

		registerNewUser();
		CouponConvertActivity stranger = Robolectric.buildActivity(CouponConvertActivity.class).setup().get();
		type(stranger, R.id.coupon_convert_num_edit, code);
		// Another user's redeem screen is refused the code, so only the publishing advertiser can
		// redeem it.
		assertEquals("没有找到本商家的该多多券", toast(stranger.findViewById(R.id.coupon_convert_mark_btn)::performClick));

		login(ADVERTISER, ADVERTISER_PASSWORD);
		CouponConvertActivity convert = Robolectric.buildActivity(CouponConvertActivity.class).setup().get();
		convert.findViewById(R.id.coupon_convert_cap_text).performClick();
		Intent scan = next(convert);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan screen is never run. Its answer is passed back as the result extra, which fills
		// the code field.
		shadowOf(convert).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
		assertEquals(code, text(convert, R.id.coupon_convert_num_edit));
		View redeem = convert.findViewById(R.id.coupon_convert_mark_btn);
		assertEquals("兑换成功", toast(redeem::performClick));
		// Redeeming the same code a second time is refused.
		type(convert, R.id.coupon_convert_num_edit, code);
		assertEquals("该多多券已兑换过了", toast(redeem::performClick));

		convert.findViewById(R.id.coupon_convert_look).performClick();
		DDCouponRecordMeechantsActivity records = open(DDCouponRecordMeechantsActivity.class, next(convert));
		ListView recordList = (ListView) records.findViewById(R.id.doudou_coupon_record_merchants_listview);
		waitUntil(() -> recordList.getAdapter() != null);
		// The test uses contains rather than equality, because the advertiser's record list can
		// hold other redemptions.
		assertTrue(column(recordList, R.id.item_merchants_duoduonum).contains("多多券号：" + code));

		login(viewer, PASSWORD);
		DDCouponRecordActivity exchanged = Robolectric.buildActivity(DDCouponRecordActivity.class).setup().get();
		ListView exchangedList = (ListView) exchanged.findViewById(R.id.doudou_coupon_record_listview);
		waitUntil(() -> exchangedList.getAdapter() != null);
		// The viewer has exactly one redemption, shown as the advert name followed by 优惠券.
		assertEquals(Arrays.asList(name + "优惠券"), column(exchangedList, R.id.item_couponRecode_name));
	}

	// ---- the advertiser's steps ----

	/** Logs in through the login screen and opens the main screen it starts. */
	private MainActivity login(String phone, String password) {
		// TestSupport.login returns the finished login screen, and the main screen is built from
		// the intent it started.
		return open(MainActivity.class, next(TestSupport.login(phone, password)));
	}

	/** The personal tab shows the balance from the backend, which it keeps as usablePrice. */
	private void showBalance(MainActivity main) {
		// -1 marks the old value, so the wait ends once the personal tab stores a new one. A real
		// balance of -1 would wait until the timeout.
		PreferencesUtils.putInt(app, "usablePrice", -1);
		main.linear_geren(null);
		waitUntil(() -> PreferencesUtils.getInt(app, "usablePrice") != -1);
	}

	/**
	 * Publishes an advert through its three steps (price way 0 coupon valid 30 days or 1 cash, the
	 * face value's place in the grid, the amount, its name and how many pictures); returns its id.
	 */
	private String publish(int way, int face, String amount, String name, int pictures) {
		ActivityController<AdverReleaseFirstep> ctl = Robolectric.buildActivity(AdverReleaseFirstep.class).setup();
		AdverReleaseFirstep first = ctl.get();
		waitForTypes(first);
		((Spinner) first.findViewById(R.id.adv_way)).setSelection(way);
		// Idling lets the spinner's selection take effect before the fields that depend on the way
		// are used.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the coupon way needs a validity date.
		if (way == 0) {
			pickValidDate(first);
		}
		pickAddress(first);
		pickPrice(ctl, face, amount);
		first.findViewById(R.id.next_button).performClick();
		AdverImageUploadingActivity upload = open(AdverImageUploadingActivity.class, next(first));
		// The first step is expected to have stored the new advert's id under advId by the time
		// the upload screen opens.
		String advId = PreferencesUtils.getString(app, "advId");
		// More than 6 pictures would index past SLOTS and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pictures; i++) {
			addPicture(upload, SLOTS[i]);
		}
		promote(upload, name);
		return advId;
	}

	private void waitForTypes(Activity first) {
		Spinner way = (Spinner) first.findViewById(R.id.adv_way);
		waitUntil(() -> way.getAdapter() != null && way.getAdapter().getCount() > 0);
	}

	private void pickValidDate(Activity first) {
		first.findViewById(R.id.valid_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// Thirty days ahead passes the not-before-today check. The field is then expected to read
		// the same yyyy-MM-dd text that day builds.
		c.add(Calendar.DAY_OF_MONTH, 30);
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day(30), text(first, R.id.valid_time));
	}

	/** The first province and its first city (广东省, 深圳市) in the address dialog; returns how many provinces it lists. */
	private int pickAddress(Activity first) {
		first.findViewById(R.id.adv_address_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The city spinner fills asynchronously, so ensure is clicked only once at least one city
		// is listed.
		Spinner city = (Spinner) dialog.findViewById(R.id.adv_city);
		waitUntil(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0);
		dialog.findViewById(R.id.address_ensure).performClick();
		// Read after ensure, the province count lets the caller check that reopening the dialog
		// doesn't list provinces twice.
		return ((Spinner) dialog.findViewById(R.id.adv_region)).getAdapter().getCount();
	}

	/** The price screen, left for the face value at that place in the grid and the amount. */
	private void pickPrice(ActivityController<AdverReleaseFirstep> ctl, int face, String amount) {
		AdverReleaseFirstep first = ctl.get();
		first.findViewById(R.id.select_price).performClick();
		Intent request = next(first);
		// Paused while the price screen is in front and resumed after its result arrives, as on a
		// phone.
		ctl.pause();
		SelectPriceActivity price = Robolectric.buildActivity(SelectPriceActivity.class, request).setup().get();
		GridView grid = (GridView) price.findViewById(R.id.filter_skills_gridview);
		waitUntil(() -> grid.getAdapter() != null && !text(price, R.id.usable_price).isEmpty());
		// Both the position and the id take face, so face must be a valid place in the grid.
		grid.performItemClick(grid.getAdapter().getView(face, null, grid), face, face);
		type(price, R.id.release_price, amount);
		price.findViewById(R.id.price_ensure).performClick();
		assertTrue(price.isFinishing());
		// The result is passed back by hand, because Robolectric doesn't route results between
		// separately built activities.
		shadowOf(first).receiveResult(request, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		ctl.resume();
	}

	/** Picks the small picture in the gallery for that slot and waits for its upload. */
	private void addPicture(Activity upload, int slot) {
		upload.findViewById(slot).performClick();
		Intent pick = next(upload);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Each upload ends in the success toast. Waiting for it keeps the next slot from being
		// picked while an upload is still running.
		assertEquals("上传成功！！", toast(() -> shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(PICKED))));
	}

	/** The promotion, the publishing step after the pictures, after which the main screen opens. */
	private void promote(Activity upload, String name) {
		upload.findViewById(R.id.img_next_button).performClick();
		AdverGeneralizeActivity promotion = open(AdverGeneralizeActivity.class, next(upload));
		type(promotion, R.id.expand_name, name);
		type(promotion, R.id.expand_url, "http://shop.example/");
		type(promotion, R.id.expand_address, "深圳市福田区");
		type(promotion, R.id.expand_hint, "到店出示多多券");
		assertEquals("广告发布成功！", toast(promotion.findViewById(R.id.release_button)::performClick));
		// After publishing, the promotion screen is expected to start the main screen.
		assertEquals(MainActivity.class.getName(), next(promotion).getComponent().getClassName());
	}

	// ---- viewers ----

	/** A new viewer takes one reward of the advert; returns the viewer's phone. */
	private String viewerTakes(String advId) throws Exception {
		String phone = registerNewUser();
		takes(advId);
		return phone;
	}

	/**
	 * The logged-in user takes one reward of the advert: what AdvertisingShowActivity posts when its
	 * countdown runs out.
	 */
	private void takes(String advId) throws Exception {
		assertEquals(100100, TestSupport.takeReward(advId, TestSupport.userid()));
	}

	// ---- screens ----

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails at once if the screen opened is the wrong one, instead of building an unexpected
		// activity.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the activity starts. */
	private static Intent next(Activity activity) {
		// Peeking first means the wait doesn't consume the intent. getNextStartedActivity then
		// removes it, so each call returns the next intent in order.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of the toast the action leads to. */
	private static String toast(Runnable action) {
		// Comparing toast counts makes sure the text read comes from a new toast, even one
		// repeating the last text.
		int before = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The management screen once both its list requests (on create and on resume) are answered, so
	 * that a tap acts on the list it shows.
	 */
	private static AdvManageActivity openManage() {
		// Only create runs first, so its list request is answered before resume sends the second.
		ActivityController<AdvManageActivity> ctl = Robolectric.buildActivity(AdvManageActivity.class).create();
		ListView list = (ListView) ctl.get().findViewById(R.id.adv_manage_listview);
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter created = list.getAdapter();
		ctl.start().resume().visible();
		// Waits until the reload on resume replaces the adapter set on create; a tap made earlier
		// could act on the outgoing list.
		waitUntil(() -> list.getAdapter() != created);
		return ctl.get();
	}

	/** The status view of the advert's row in the management list. */
	private static TextView status(AdvManageActivity manage, String name) {
		ListView list = (ListView) manage.findViewById(R.id.adv_manage_listview);
		// A one-element array, so the lambda can hand the found view back.
		View[] found = new View[1];
		waitUntil(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each row is a fresh view from getView rather than the one on screen.
				View row = adapter.getView(i, null, list);
				if (name.equals(text(row, R.id.adv_item_name))) {
					found[0] = row.findViewById(R.id.adv_item_status);
					return true;
				}
			}
			return false;
		});
		return (TextView) found[0];
	}

	/** The put log's own rows, without the refresh header and the load-more footer. */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The refresh header and the load-more footer make ListView wrap the log's adapter in a
		// HeaderViewListAdapter.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Taps the load-more footer and lets its delay pass. */
	private static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the last item of the wrapping adapter. Its click loads the next page after
		// a delay, which two seconds of looper time cover.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The texts of that view in each row of the list. */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The day that many days from today, as yyyy-MM-dd. */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// add rolls over months and years, so 30 days from a month's last day lands in a later
		// month. %tF prints the date as yyyy-MM-dd.
		return String.format("%tF", c);
	}
}
