package com.sylarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.per.activity.LoginActivity;
import com.sylarex.per.activity.RegistAcivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the job tests: the backend replacement, waiting for answers, a new user, the seeded
 * advertiser's adverts and the host's gallery.
 */
public final class TestSupport {
	/** The seeded advertiser's phone and password. */
	public static final String ADVERTISER = "13800000000", ADVERTISER_PASSWORD = "123456";
	private static final String ISSUE = "http://www.adserver.example//ddpt/com.sylarex.client.issue/";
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

	/**
	 * Registers a new user through the register screen, which logs it in; the screens it started are
	 * forgotten. Returns the phone.
	 */
	public static String registerNewUser() {
		String phone = newPhone();
		register(phone, "abc123");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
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

	/** Logs in through the login screen; returns the screen once it has finished. */
	public static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_verify).performClick();
		waitUntil(login::isFinishing);
		return login;
	}

	/** The logged-in user's id. */
	public static String userid() {
		return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "userid");
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of that view in the row at position of the list. */
	public static String text(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	// ---- the backend, called with the app's own URLs ----

	/** Posts the form (name, value, name, value...) to the backend replacement; returns its JSON answer. */
	public static JSONObject post(String url, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** The seeded advertiser's id, as the backend's login gives it. */
	public static String advertiserId() throws Exception {
		return post("http://api.service.example/ddpt/com.sylarex.client.user/client_user!DdptuserLogin", "ddptUser.phone",
				ADVERTISER, "ddptUser.password", ADVERTISER_PASSWORD, "ddptUser.dd", ADVERTISER).getJSONObject("result")
				.getString("id");
	}

	/**
	 * The seeded advertiser publishes an advert: the ddptAdvertising fields in pairs, named without their
	 * prefix; the picture (base64) unless null; its promotion unless name is null (unpublished). Returns its id.
	 */
	public static String publish(String[] advertising, String picture, String name, String link, String describe,
			String address) throws Exception {
		String[] fields = new String[advertising.length + 2];
		fields[0] = "ddptAdvertising.userid";
		fields[1] = advertiserId();
		for (int i = 0; i < advertising.length; i++) {
			fields[i + 2] = (i % 2 == 0 ? "ddptAdvertising." : "") + advertising[i];
		}
		String id = post(ISSUE + "issue!addAdvertising", fields).getString("resultKey");
		if (picture != null) {
			post(ISSUE + "issue!doPostaddAdvertisingUpload", "ddptAdvertImgags.p_id", id, "file", picture);
		}
		if (name != null) {
			post(ISSUE + "issue!ddptSpreadServiceInsert", "ddptSpread.a_id", id, "ddptSpread.tg_name", name,
					"ddptSpread.tg_link", link, "ddptSpread.tg_describe", describe, "ddptSpread.address", address);
		}
		return id;
	}

	/**
	 * The user takes one reward of the advert, as AdvertisingShowActivity posts when its countdown runs
	 * out; returns the answer's flag.
	 */
	public static int takeReward(String advertId, String userid) throws Exception {
		return post(ISSUE + "issue!updateAdvertisingdj", "ddptAdvertising.id", advertId, "ddptAdvertising.userid", userid)
				.getJSONObject("result").getInt("flag");
	}

	/**
	 * The seeded advertiser publishes a picture advert of one reward (price type 1 coupon, 2 cash) from
	 * today, without a picture, and the logged-in user takes it; returns the advert id.
	 */
	public static String winReward(String priceId, String price, String name, String city, String address)
			throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String advert = publish(new String[] { "price_id", priceId, "advert_type_id", "1", "numberof", "1", "price_n",
				price, "sum_money", price, "k_time", today + " 00:00:00", "j_time", "2099-12-31 00:00:00", "city", city,
				"second", "5" }, null, name, "", name, address);
		assertEquals(100100, takeReward(advert, userid()));
		return advert;
	}

	/** The host's gallery: its media provider, in which every picture Uri names the one file. */
	public static class Gallery extends ContentProvider {
		private static String path;

		/** Registers the gallery, holding one JPEG of that size and colour, named so in the cache directory. */
		public static void register(String name, int width, int height, int color) throws Exception {
			File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			try (OutputStream out = new FileOutputStream(picture)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			path = picture.getAbsolutePath();
			Robolectric.setupContentProvider(Gallery.class, "media");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
