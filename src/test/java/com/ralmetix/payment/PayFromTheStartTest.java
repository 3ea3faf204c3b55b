/*
 * Runs the whole app from sign-up to payment against StandInServer, which serves both the pay
 * module and the book store. A new reader signs up, the side menu's recharge opens the pay center,
 * and payCenter waits until ten ways are listed before a test continues. Each test then clicks
 * through: an order is placed and its pay page fetched over HTTP, the credit card screen's title
 * is read, or a priced chapter is bought and the not-enough-coins popup is awaited. The @Before
 * hook clears DeviceInfo so the configuration is fetched anew.
 */
package com.ralmetix.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralmetix.app.iCDPayCenterActivity;
import com.ralmetix.app.iCDPayChooseMoneyAlipayActivtiy;
import com.ralmetix.app.iCDPayChooseMoneyCreditActivtiy;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.server.StandInServer;
import com.tormelin.server.Wallet;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Paying from the start, with the stand-in servers: orders are taken and stay unpaid, and no coins come of them. */
@RunWith(RobolectricTestRunner.class)
public class PayFromTheStartTest {
	@Before
	public void newProcess() {
		// a new process: no pay configuration in memory
		ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
	}

	@Test
	public void theSideMenusRechargeTakesAnOrderThatStaysUnpaid() throws Exception {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		iCDPayCenterActivity center = payCenter(reader);
		ListView channels = channels(center);
		assertEquals("Alipay", channels.getAdapter().getItem(0));
		assertEquals("WeChat Pay", channels.getAdapter().getItem(1));

		channels.performItemClick(null, 0, 0);
		iCDPayChooseMoneyAlipayActivtiy alipay = NewReader.next(center, iCDPayChooseMoneyAlipayActivtiy.class);
		((GridView) alipay.findViewById(ResourceUtils.getResourceId(alipay, "id", "choosemoney_grid"))).performItemClick(null, 1, 1);
		alipay.findViewById(ResourceUtils.getResourceId(alipay, "id", "choosemoney_pay")).performClick();
		// until returns false on timeout, so assertTrue fails rather than the test running on.
		assertTrue(ZoneScreens.until(() -> shadowOf(alipay).peekNextStartedActivity() != null, 10000));
		Intent payPage = shadowOf(alipay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, payPage.getAction());
		// The pay page is fetched over real HTTP from the server, and its text shows the order as
		// unpaid.
		try (InputStream page = new URL(payPage.getDataString()).openStream()) {
			String shown = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(shown, shown.contains(" of " + reader.account + ": 30.0 yuan, not paid."));
		}
		// Neither the server's wallet nor the session's money changes, so the order granted
		// nothing.
		assertEquals(0, Wallet.coins(reader.account));
		assertEquals(0, UserSessionManager.getCurrentSession().getMoney());
	}

	@Test
	public void theCreditCardScreenIsTitledSo() {
		StandInServer.start();
		iCDPayCenterActivity center = payCenter(NewReader.signUp());
		ListView channels = channels(center);
		// Index 4 of the ten listed ways is the credit card.
		assertEquals("Credit card", channels.getAdapter().getItem(4));

		channels.performItemClick(null, 4, 4);
		iCDPayChooseMoneyCreditActivtiy card = NewReader.next(center, iCDPayChooseMoneyCreditActivtiy.class);
		String shown = Screens.text(card.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Credit card\n") && !shown.contains("Debit card"));
	}

	@Test
	public void aPricedChapterOfTheChapterListAsksToRecharge() {
		StandInServer server = StandInServer.start();
		NewReader reader = NewReader.signUp();
		Changdu home = reader.home;
		// Opens the shop tab, then waits for the book's title to appear.
		assertTrue(ZoneScreens.click(home.getWindow().getDecorView(), home.getString(R.string.pad_text_shop)));
		assertTrue(ZoneScreens.until(() -> Screens.text(home.getWindow().getDecorView()).contains("The Salt Road\n"), 15000));
		assertTrue(ZoneScreens.click(home.getWindow().getDecorView(), "The Salt Road"));
		assertTrue(ZoneScreens.until(() -> NewReader.row(home.getWindow().getDecorView(), "Contents") != null, 15000));
		NewReader.row(home.getWindow().getDecorView(), "Contents").performClick();
		ROChapterActivity list = NewReader.next(home, ROChapterActivity.class);
		// Waits for the chapter list to load all three chapters.
		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 3, 15000));

		// a tap while the list still loads is not taken
		Screens.settle(1000);
		// Position 2, the third chapter, is the priced one.
		list.listView.performItemClick(list.listView, 2, 2);
		// Non-breaking spaces in the dialog text are replaced so the plain-space phrase can match.
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replace('\u00a0', ' ').contains("for 20 coins?"), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// popup() is re-read on each poll, since the popup appears only after the purchase is
		// confirmed and refused.
		assertTrue(ZoneScreens.until(() -> popup().contains("Not enough coins\n") && popup().contains("20 \n") && popup().contains("Alipay\n"), 10000));
		// The chapter list starts no screen; the recharge prompt comes only as a popup.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		// The purchase request, command 20002, carried the book's id.
		assertEquals("1001", server.request(20002).param("BookId"));
	}

	/** The pay centre, from the side menu's recharge, once its ten ways to pay are listed. */
	private static iCDPayCenterActivity payCenter(NewReader reader) {
		reader.home.findViewById(R.id.rl_charge_area).performClick();
		iCDPayCenterActivity center = NewReader.next(reader.home, iCDPayCenterActivity.class);
		// Ten is the number of ways the server's configuration lists; waiting for all of them
		// keeps callers from clicking a partial list.
		assertTrue(ZoneScreens.until(() -> channels(center).getAdapter().getCount() == 10, 10000));
		return center;
	}

	private static ListView channels(iCDPayCenterActivity center) {
		return (ListView) center.findViewById(ResourceUtils.getResourceId(center, "id", "ipay_channel_list"));
	}

	/** What the popup on the screen shows, "" when none shows. */
	private static String popup() {
		// The latest popup may already be dismissed, which is why isShowing is checked before
		// reading it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? "" : Screens.text(popup.getContentView());
	}
}
