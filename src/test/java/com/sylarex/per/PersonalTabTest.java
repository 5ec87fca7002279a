package com.sylarex.per;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarex.TestSupport;
import com.sylarex.app.MainActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.home.activity.InformationActivity;
import com.sylarex.per.activity.AccountSetActivity;
import com.sylarex.per.activity.DDCouponActivity;
import com.sylarex.per.activity.DDMoneyActivity;
import com.sylarex.per.activity.DDWalletActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/** The personal tab: the dd number, the balance, its entries and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
	private Context context;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void personalTabShowsDdAndBalanceFromTheBackendAndOpensItsEntries() throws Exception {
		TestSupport.registerNewUser();
		winCash("8.5");
		MainActivity main = personalTab();
		TestSupport.waitUntil(() -> text(main, R.id.per_main_set_money).equals("账户余额：8.5元"));
		assertEquals(PreferencesUtils.getString(context, "dd"), text(main, R.id.per_main_duoduotext));

		int[] entries = { R.id.per_main_set, R.id.per_main_coupon, R.id.per_main_money, R.id.per_main_money_per,
				R.id.per_main_information };
		Class<?>[] screens = { AccountSetActivity.class, DDCouponActivity.class, DDMoneyActivity.class,
				DDWalletActivity.class, InformationActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void avatarPickedFromTheGalleryIsUploadedAndShownOnThePersonalTabAndTheWallet() throws Exception {
		TestSupport.registerNewUser();
		// the gallery, the host's part: one 80x40 picture behind a media Uri
		File picture = new File(context.getCacheDir(), "avatar.jpg");
		Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ImageLoader.getInstance().destroy(); // MainActivity initialises it again for this test's application

		MainActivity main = personalTab();
		main.findViewById(R.id.per_login_imagebutton).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		TestSupport.waitForToast("头像上传成功");

		// the picture comes back from the backend a quarter of its size
		MainActivity again = personalTab();
		ImageView avatar = (ImageView) again.findViewById(R.id.per_login_imagebutton);
		TestSupport.waitUntil(() -> width(avatar) == 20);
		assertTrue(PreferencesUtils.getBoolean(context, "userimgflag"));
		assertTrue(PreferencesUtils.getString(context, "userimg").startsWith("http://www.server.example/ddptImage//"));

		DDWalletActivity wallet = Robolectric.buildActivity(DDWalletActivity.class).setup().get();
		ImageView walletAvatar = (ImageView) wallet.findViewById(R.id.duoduo_wallet_imguser);
		TestSupport.waitUntil(() -> width(walletAvatar) == 20);
	}

	/** The main screen with its personal tab shown. */
	private static MainActivity personalTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.linear_geren(null);
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** The seeded advertiser publishes a cash advert of one reward and the logged-in user takes it. */
	private void winCash(String price) throws Exception {
		String advertiser = post("http://api.service.example/ddpt/com.sylarex.client.user/client_user!DdptuserLogin",
				"ddptUser.phone", "13800000000", "ddptUser.password", "123456", "ddptUser.dd", "13800000000")
				.getJSONObject("result").getString("id");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String advert = post("http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!addAdvertising",
				"ddptAdvertising.userid", advertiser, "ddptAdvertising.price_id", "2", "ddptAdvertising.advert_type_id", "1",
				"ddptAdvertising.numberof", "1", "ddptAdvertising.price_n", price, "ddptAdvertising.sum_money", price,
				"ddptAdvertising.k_time", today + " 00:00:00", "ddptAdvertising.j_time", "2099-12-31 00:00:00",
				"ddptAdvertising.city", "个人测试市", "ddptAdvertising.second", "5").getString("resultKey");
		post("http://www.app.example//ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceInsert", "ddptSpread.a_id", advert,
				"ddptSpread.tg_name", "个人奖励", "ddptSpread.tg_link", "", "ddptSpread.tg_describe", "个人奖励",
				"ddptSpread.address", "个人测试路");
		JSONObject won = post("http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!updateAdvertisingdj",
				"ddptAdvertising.id", advert, "ddptAdvertising.userid", PreferencesUtils.getString(context, "userid"),
				"ddptAdvertising.price_id", "2", "ddptAdvertising.advert_type_id", "1", "ddptAdvertising.numberof", "1",
				"ddptAdvertising.sj_userid", "");
		assertEquals(100100, won.getJSONObject("result").getInt("flag"));
	}

	private static JSONObject post(String url, String... fields) throws Exception {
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

	/** The gallery's media provider: every picture Uri names the one file. */
	public static class Gallery extends ContentProvider {
		static String path;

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
