package com.sylarex.per;

import static com.sylarex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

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
		// the seeded advertiser publishes a cash advert of one reward and the logged-in user takes it
		TestSupport.winReward("2", "8.5", "个人奖励", "个人测试市", "个人测试路");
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
		TestSupport.Gallery.register("avatar.jpg", 80, 40, Color.BLUE);
		ImageLoader.getInstance().destroy(); // MainActivity initialises it again for this test's application

		MainActivity main = personalTab();
		main.findViewById(R.id.per_login_imagebutton).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// a picked file that can't be read decodes to nothing, as on a device, and is not uploaded
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/none.jpg")));
		assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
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

	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}
}
