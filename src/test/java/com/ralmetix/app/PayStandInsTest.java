/*
 * Opens each screen whose payment hands off to an outside SDK, presses pay and checks that, with
 * no such SDK present under Robolectric, the screen reports it by a toast or a cancelled result
 * and nothing pays. setUp resets PayServer and loads PayCenterTest.config() into a fresh
 * DeviceInfo, so each pay code maps to that configuration's channels. pay() opens a screen with
 * the jumppaycode extra and clicks its pay button at once; tests then build any started activity
 * from its intent by hand.
 */
package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.PayServer;
import com.ralmetix.base.res.values.Strings;
import com.ralmetix.res.values.text.PayTexts;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each channel whose payment runs through an outside SDK: the stand-in leaves it unpaid, the screen says so, and nothing is granted. */
@RunWith(RobolectricTestRunner.class)
public class PayStandInsTest {
	private PayServer server;

	@Before
	public void setUp() {
		server = PayServer.start();
		ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
		DeviceInfo.getInstance().init(PayCenterTest.config());
	}

	private static <T extends Activity> T pay(Class<T> type, int payCode) {
		T screen = Robolectric.buildActivity(type, new Intent().putExtra("jumppaycode", payCode)).setup().get();
		screen.findViewById(ResourceUtils.getResourceId(screen, "id", "choosemoney_pay")).performClick();
		return screen;
	}

	@Test
	public void weChatIsNotInstalled() {
		// The order's url field carries SDK parameters as JSON here, not a page address.
		server.answer(120007, ChooseMoneyTest.order("sig-2", "{'appid':'wx'}"));
		iCDPayChoaseMoneyWeiXin screen = pay(iCDPayChoaseMoneyWeiXin.class, 14);
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		// The first 15 characters show that PayType, 14, is written first in the order body.
		assertEquals("{\"PayType\":\"14\"", server.request(120007).body.substring(0, 15));
		assertEquals(screen.getString(PayTexts.WX_NOT_INSTALLED), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void qqIsNotInstalledSoNoOrderIsMade() {
		// No answer is set: the app check comes before any order, so nothing reaches the server.
		iCDPayChooseMoneyQQWallet screen = pay(iCDPayChooseMoneyQQWallet.class, 18);
		Screens.settle(300);
		assertEquals(screen.getString(Strings.qq_not_installed), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void huaweiHmsIsMissing() {
		iCDPayChooseMoneyHuaWei screen = pay(iCDPayChooseMoneyHuaWei.class, 20);
		// Pay type 20's only gear is 6, passed on as the string "6".
		Intent launch = shadowOf(screen).getNextStartedActivity();
		assertEquals("6", launch.getStringExtra(PayActivity.EXTRA_MONEY));
		// Robolectric does not start the next activity, so it is built from the captured intent.
		HuaweiPayActivity hms = Robolectric.buildActivity(HuaweiPayActivity.class, launch).setup().get();
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(hms).getResultCode());
	}

	@Test
	public void googlePlayBillingIsUnavailable() {
		iCDPayChoaseMoneyGooglePlay screen = pay(iCDPayChoaseMoneyGooglePlay.class, 12);
		Intent launch = shadowOf(screen).getNextStartedActivity();
		// Pay type 12's gear carries ProductId coins_6, which becomes the item id passed on.
		assertEquals("coins_6", launch.getStringExtra(iCDPayGooglePlayPay.EXTRA_ITEM_ID));
		iCDPayGooglePlayPay play = Robolectric.buildActivity(iCDPayGooglePlayPay.class, launch).setup().get();
		PayServer.await(play::isFinishing);
		// The toast is posted as the screen finishes, so the looper is settled before reading it.
		Screens.settle(100);
		assertEquals(play.getString(ResourceUtils.getResourceId(play, "string", "ipay_googleplay_init_fail")), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(play).getResultCode());
	}
}
