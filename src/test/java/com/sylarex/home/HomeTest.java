/*
 * Robolectric tests of the home tab, its lists, advert screens, notices and QR scanner, run
 * against a started backend. Before each test a city of its own is set in the location.city
 * property, and publish posts adverts there through TestSupport, so no test sees another's
 * adverts. The tests then build the screens, drive taps, gestures, countdowns and preview frames,
 * and check rows, badges, toasts, dialogs and started intents. waitUntil polls for results that
 * arrive from network threads, and rows skips the header and footer views XListView adds.
 */
package com.sylarex.home;

import static com.sylarex.TestSupport.registerNewUser;
import static com.sylarex.TestSupport.startBackend;
import static com.sylarex.TestSupport.text;
import static com.sylarex.TestSupport.waitForToast;
import static com.sylarex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarex.TestSupport;
import com.sylarex.advert.Zxing.CaptureActivity;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.base.xlistview.XListView;
import com.sylarex.home.activity.AdvertisingShowActivity;
import com.sylarex.home.activity.BrowseMoreActivity;
import com.sylarex.home.activity.InformationActivity;
import com.sylarex.home.activity.InformationDetailActivity;
import com.sylarex.per.activity.DDCouponActivity;
import com.sylarex.per.activity.DDWalletActivity;
import com.sylarex.per.activity.LoginActivity;
import com.sylarex.per.activity.WebDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The home tab, browsing more, watching an advert, its link, notices and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Added to the name so two cities built in the same nanosecond bucket still differ.
	 */
	private static final AtomicInteger CITIES = new AtomicInteger();
	/** A 1x1 PNG, the picture of every advert published here. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * Read by publish, which files every advert under this city.
	 */
	private String city;

	@Before
	public void setUp() {
		startBackend();
		// each test looks at adverts of its own city only
		city = "测试" + System.nanoTime() % 100000 + "市" + CITIES.incrementAndGet();
		// The home screen shows this city in its city button, as the first test checks.
		System.setProperty("location.city", city);
	}

	@After
	public void tearDown() {
		System.clearProperty("location.city");
		// Cleared here too, so a test that fails while the proxy is set does not carry a dead
		// network into later tests.
		System.clearProperty("http.proxyHost");
	}

	@Test
	public void homeListsTheCityAdvertsWithBadgesAndOpensMore() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Nine live picture adverts; with the stopped and the unpublished ones below, eleven
			// picture adverts in all.
			publish(1, 2, "图片" + i, "");
		}
		// A start and end window wholly in the past, so the advert counts as stopped.
		publish(1, 2, "已停", "", "k_time", "2020-01-01 00:00:00", "j_time", "2020-02-01 00:00:00");
		publish(1, 2, null, "");
		publish(2, 1, "应用", "");
		// Moves the advert's position away from the defaults in publish and gives it a range of 5,
		// which earns the out-of-range badge.
		publish(2, 1, "远处", "", "precision", "116.40", "dimension", "39.90", "range", "5");
		Activity main = home();
		ListView pics = main.findViewById(R.id.listview_pic);
		ListView apps = main.findViewById(R.id.listview_app);

		assertEquals(city, ((TextView) main.findViewById(R.id.btn_city_chenge)).getText().toString());
		// Eleven picture adverts are published, but the home list holds ten.
		assertEquals(10, pics.getAdapter().getCount());
		assertEquals(2, apps.getAdapter().getCount());
		// Rows come newest first: the unpublished advert was published last, the stopped one
		// before it, then the live 图片8.
		assertEquals("未发布", text(pics, 0, R.id.item_client_state));
		assertEquals("已停止", text(pics, 1, R.id.item_client_state));
		assertEquals("领奖", text(pics, 2, R.id.item_client_state));
		assertEquals("图片8", text(pics, 2, R.id.item_client_compeny));
		assertEquals("2.5元人民币(可提现)", text(pics, 2, R.id.item_client_reward));
		assertEquals("超出距离", text(apps, 0, R.id.item_client_state));
		assertEquals("2.5元优惠券(到商家使用)", text(apps, 1, R.id.item_client_reward));

		// The more button of row 0's view sits in the picture list; the intent it starts carries
		// 200 in img_or_app_more.
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.more_button).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowseMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(200, more.getIntExtra("img_or_app_more", 0));
	}

	@Test
	public void browseMorePagesByTenRefreshesAndLoadsMoreUntilDone() throws Exception {
		for (int i = 0; i < 12; i++) {
			publish(1, 2, "广告" + i, "");
		}
		Activity more = openMore();
		XListView list = more.findViewById(R.id.more_listview);
		// Ten of the twelve adverts on the first page; rows leaves out header and footer.
		waitUntil(() -> rows(list) == 10);
		// Row 1 is the first advert below the header, and the newest comes first.
		assertEquals("广告11", text(list, 1, R.id.item_client_compeny));

		System.setProperty("http.proxyHost", "127.0.0.1"); // the network is down: nothing listens there
		System.setProperty("http.proxyPort", "1");
		footer(list).performClick();
		// Lets the work posted to the main thread run, including the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForToast("无法连接服务器");
		System.clearProperty("http.proxyHost");
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// With the proxy cleared, the same footer tap loads the last two adverts, so a failed load
		// leaves the list able to retry.
		waitUntil(() -> rows(list) == 12);
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A third tap finds nothing more; the count stays 12.
		waitForToast("数据加载完成");
		assertEquals(12, rows(list));

		publish(1, 2, "新广告", "");
		long t = SystemClock.uptimeMillis();
		// A drag from y 50 to y 450 pulls the list down and starts a refresh, which goes back to
		// one page of ten with the new advert on top.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 450, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil(() -> rows(list) == 10 && "新广告".equals(text(list, 1, R.id.item_client_compeny)));
	}

	@Test
	public void browseMoreBeforeAnyLocationListsShenzhenOnceEach() throws Exception {
		// Set before publish, so this advert goes to that city while the location.city property
		// still holds the test's own city.
		city = "深圳市";
		publish(1, 2, "只列一次", "");
		// Stands in for the state MainActivity leaves, here without any location having arrived.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "home", true);
		// the main screen has started the image loader, but no location has come yet
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		XListView list = Robolectric.buildActivity(BrowseMoreActivity.class).setup().get().findViewById(R.id.more_listview);
		waitUntil(() -> rows(list) > 0);
		// Gives a second load time to arrive before counting, so a doubled list would be caught.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		int seen = 0;
		// Indices 1 to rows(list) are the data rows; index 0 is the header.
		for (int i = 1; i <= rows(list); i++) {
			seen += "只列一次".equals(text(list, i, R.id.item_client_compeny)) ? 1 : 0;
		}
		assertEquals(1, seen);
	}

	@Test
	public void homeReloadsItsAdvertsWhenTheUserComesBack() throws Exception {
		// The screen is set up before the advert exists, so the one row at the end can only come
		// from a reload.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> main.get().findViewById(R.id.listview_pic) != null
				&& ((ListView) main.get().findViewById(R.id.listview_pic)).getAdapter() != null);
		publish(1, 2, "回来再看", "");
		// The full pause to resume cycle stands for the user leaving and coming back.
		main.pause().stop().restart().start().resume();
		ListView pics = main.get().findViewById(R.id.listview_pic);
		waitUntil(() -> pics.getAdapter().getCount() == 1);
	}

	@Test
	public void watchingAnAdvertWinsItsRewardOnce() throws Exception {
		registerNewUser();
		// A coupon advert, then a cash one; with newest first, row 0 is the cash advert and row 1
		// the coupon.
		publish(1, 1, "送券", "");
		publish(1, 2, "送钱", "");
		Activity main = home();
		ListView pics = main.findViewById(R.id.listview_pic);

		Activity show = open(main, pics, 0);
		Gallery gallery = show.findViewById(R.id.gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		assertEquals(1, gallery.getAdapter().getCount());
		show.findViewById(R.id.adv_show_back).performClick();
		// During the countdown the back tap does not close the screen; compare the sold-out advert
		// below.
		assertEquals(false, show.isFinishing());
		assertEquals("恭喜你获得2.5元人民币（可提现）", watchToTheEnd(show));
		assertEquals("恭喜你获得2.5优惠券（到商家使用）", watchToTheEnd(open(main, pics, 1)));
		// Row 0 again: the same user gets the reward only once.
		assertEquals("本次活动您已经参加过了，下次记得再来哦！", watchToTheEnd(open(main, pics, 0)));

		Activity wallet = Robolectric.buildActivity(DDWalletActivity.class).setup().get();
		// The wallet shows the 2.5 cash won above, and the coupon list its single coupon.
		waitUntil(() -> "2.5元".equals(((TextView) wallet.findViewById(R.id.duoduo_wallet_money)).getText().toString()));
		Activity coupons = Robolectric.buildActivity(DDCouponActivity.class).setup().get();
		ListView couponList = coupons.findViewById(R.id.doudou_coupon_listview);
		waitUntil(() -> couponList.getAdapter() != null && couponList.getAdapter().getCount() == 1);
	}

	@Test
	public void advertsThatCannotBeWatchedOnlyToastAndLoggedOutTapsLogIn() throws Exception {
		// One reward of 2.5, so that after takeReward below none are left.
		String full = publish(1, 2, "抢光", "", "numberof", "1", "sum_money", "2.5");
		publish(1, 2, null, "");
		publish(1, 2, "已停", "", "k_time", "2020-01-01 00:00:00", "j_time", "2020-02-01 00:00:00");
		publish(1, 2, "远处", "", "precision", "116.40", "dimension", "39.90", "range", "5");
		// Another account takes the only reward, leaving the advert sold out; the returned value
		// of publish identifies the advert.
		TestSupport.takeReward(full, TestSupport.advertiserId());
		Activity main = home();
		ListView pics = main.findViewById(R.id.listview_pic);
		// No user is logged in yet, so the tap starts the login screen instead of the advert.
		pics.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		registerNewUser();
		main = home();
		ListView list = main.findViewById(R.id.listview_pic);
		// Newest first: the far advert is row 0, the stopped one row 1, the unpublished one row 2
		// and the sold-out one row 3.
		String[] toasts = { "该广告超出距离！", "该广告已停止！", "该广告未发布！" };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(null, i, i);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// all taken: it opens to be seen, without a countdown
		assertEquals("已抢光", text(list, 3, R.id.item_client_state));
		Activity show = open(main, list, 3);
		assertEquals(View.GONE, show.findViewById(R.id.time_layout).getVisibility());
		Gallery gallery = show.findViewById(R.id.gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		show.findViewById(R.id.adv_show_back).performClick();
		// With no countdown, back finishes the screen at once.
		assertEquals(true, show.isFinishing());
	}

	@Test
	public void promotionLinkOpensInWebDetailAndNoLinkSaysSo() throws Exception {
		registerNewUser();
		publish(1, 2, "无链接", "");
		// Published last, so this advert is row 0.
		publish(1, 2, "有链接", "http://www.example.com/shop");
		Activity main = home();
		ListView pics = main.findViewById(R.id.listview_pic);

		Activity show = open(main, pics, 0);
		// The tap is repeated until a start is recorded, so the test does not depend on when the
		// screen is ready; peek leaves the intent for the next line.
		waitUntil(() -> {
			show.findViewById(R.id.advertise_url).performClick();
			return shadowOf(show).peekNextStartedActivity() != null;
		});
		Intent web = shadowOf(show).getNextStartedActivity();
		assertEquals(WebDetail.class.getName(), web.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(WebDetail.class, web).setup().get();
		assertEquals("http://www.example.com/shop",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

		Activity none = open(main, pics, 1);
		// Repeated the same way until the no-link toast appears.
		waitUntil(() -> {
			none.findViewById(R.id.advertise_url).performClick();
			return "该广告没有链接".equals(ShadowToast.getTextOfLatestToast());
		});
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void noticesAreListedAndATapShowsTheFullText() {
		Activity main = home();
		main.findViewById(R.id.imgbtn_xinxi).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
		// Counted before the notices screen exists, so after destroy the count must fall back to
		// this.
		long threads = volleyThreads();
		ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class, intent).setup();
		Activity notices = controller.get();
		ListView list = notices.findViewById(R.id.information_listview);
		waitUntil(() -> list.getAdapter() != null);
		// The two notices come from the backend; none is published by this test.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("欢迎使用多多", text(list, 0, R.id.informationitem_text));
		assertEquals("2024-05-01 09:00:00", text(list, 0, R.id.informationitem_time));

		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(notices).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
		assertEquals("单次提现金额不少于30元，提现申请将在三个工作日内处理。",
				((TextView) detail.findViewById(R.id.informationdetail_text)).getText().toString());
		controller.pause().stop().destroy();
		// Destroying the screen must stop the Volley dispatcher threads it started.
		waitUntil(() -> volleyThreads() <= threads);
	}

	@Test
	public void scanAsksToLogInThenReadsAQrCodeFromThePreview() throws Exception {
		Activity main = home();
		main.findViewById(R.id.imgbtn_saoyisao).performClick();
		// Logged out, the scan button shows a toast and starts the login screen.
		assertEquals("请先登录多多号", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		registerNewUser();
		main.findViewById(R.id.imgbtn_saoyisao).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// Robolectric never creates a surface, so each registered callback is told by hand that
		// the preview surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		// Under Robolectric this returns a shadow camera; only its preview size is used, to build
		// frames that match.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A blank white frame holds no code, so no dialog should follow; the latest dialog is
		// noted after it.
		capture.onPreviewFrame(frame(size, null), camera);
		Dialog before = ShadowDialog.getLatestDialog();
		capture.onPreviewFrame(frame(size, "123456789012"), camera);
		// Decoding may finish on another thread, hence the wait for a new dialog that is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("123456789012", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		// Tapping OK returns the decoded text as the result extra and closes the scanner.
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("123456789012", shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertEquals(true, capture.isFinishing());
	}

	// ---- helpers ----

	/** Taps row i of the home list and opens the advert screen it starts. */
	private static Activity open(Activity main, ListView list, int i) {
		// performItemClick takes position and id; both are i here.
		list.performItemClick(null, i, i);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AdvertisingShowActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AdvertisingShowActivity.class, intent).setup().get();
	}

	/** Lets the countdown run out, returns the dialog's text and taps OK. */
	private static String watchToTheEnd(Activity show) {
		Dialog before = ShadowDialog.getLatestDialog();
		// Each poll advances one second, so the countdown of publish's 3 seconds runs out over a
		// few polls; a dialog that is not an AlertDialog is not taken as the end.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog;
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Tapping the positive button, then idling, must close the advert screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, show.isFinishing());
		return message;
	}

	/** The main screen once the home tab has shown its lists. */
	private static Activity home() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the tab's list and its adapter, which arrive after the adverts are loaded.
		waitUntil(() -> main.findViewById(R.id.listview_pic) != null
				&& ((ListView) main.findViewById(R.id.listview_pic)).getAdapter() != null);
		return main;
	}

	/** The BrowseMore screen as the home tab's first "more" opens it. */
	private static Activity openMore() {
		Activity main = home();
		ListView pics = main.findViewById(R.id.listview_pic);
		// Same route as the first test: row 0's more button in the picture list.
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.more_button).performClick();
		return Robolectric.buildActivity(BrowseMoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static long volleyThreads() {
		// Counts every live thread in the process that is a Volley network or cache dispatcher.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	private static int rows(ListView list) {
		// Returns 0 before an adapter is set; otherwise the adapter count without header and
		// footer views.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View footer(ListView list) {
		// The footer is the adapter's last position, so clicking this view is clicking the list's
		// load-more footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A preview frame (NV21) of the given size, white with the QR code of text in its corner. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// NV21 holds a width times height luminance plane followed by a chroma plane half as
		// large, so 3/2 bytes per pixel.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// 255 in the luminance plane is white, a blank frame the decoder finds no code in.
		java.util.Arrays.fill(data, (byte) 255);
		if (text != null) {
			// A 200 by 200 matrix; for the code to sit as a square in the top-left corner, the
			// preview must be at least 200 pixels each way.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.get(x, y)) {
						// Dark modules go into the luminance plane only, at row y and column x of
						// the frame.
						data[y * size.width + x] = 0;
					}
				}
			}
		}
		return data;
	}

	// ---- publishing adverts as the seeded advertiser, through the backend's HTTP calls ----

	/**
	 * Publishes an advert in this test's city: type 1 picture / 2 app, price 1 coupon / 2 cash, two
	 * rewards of 2.5, a 3 s countdown, one picture; name null leaves it without its promotion
	 * (unpublished). Pairs in more replace the ddptAdvertising fields.
	 */
	private String publish(int type, int price, String name, String link, String... more) throws Exception {
		// Key and value pairs; the defaults give two rewards of 2.5, so sum_money 5.0 is their
		// product, a range left empty, and a window from 2024 to 2099 that is open now.
		String[] fields = { "advert_type_id", "" + type, "price_id", "" + price,
				"industry_id", "1", "age", "不限", "sex", "1", "numberof", "2", "price_n", "2.5", "sum_money", "5.0",
				"city", city, "precision", "114.0579", "dimension", "22.5431", "range", "", "second", "3",
				"k_time", "2024-01-01 00:00:00", "j_time", "2099-01-01 00:00:00" };
		// Each pair in more replaces the value of the matching key; a key not in fields is
		// ignored, a repeated key ends with its last value, and an odd count of arguments throws
		// on more[i + 1].
		for (int i = 0; i < more.length; i += 2) {
			for (int j = 0; j < fields.length; j += 2) {
				if (fields[j].equals(more[i])) {
					fields[j + 1] = more[i + 1];
				}
			}
		}
		// The picture, a fixed description and address go with the fields; the returned string is
		// what takeReward is given as the advert.
		return TestSupport.publish(fields, PNG, name, link, "广告说明", "深圳市福田区");
	}
}
