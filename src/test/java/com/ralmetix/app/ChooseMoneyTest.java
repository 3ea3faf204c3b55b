/*
 * Drives the choose-amount screens under Robolectric against PayServer. setUp resets the server
 * and device info, loads PayCenterTest.config() and registers a listener that logs its callbacks
 * into heard. Each test opens a screen with a pay code in the jumppaycode extra, picks or types an
 * amount and presses pay. It then waits with PayServer.await and checks the decoded order body,
 * the started activity, the latest toast and heard. tearDown unregisters the listener so one
 * test's callbacks never land in another's log.
 */
package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.ralmetix.PayServer;
import com.ralmetix.PayServer.Packet;
import com.ralmetix.manager.PayManager;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.ResourceUtils;
import com.tormelin.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A channel's choose-amount screen: the amounts listed, one chosen, the order (120007) sent to the pay server and its
 * answer handled. Nothing is ever paid here, and nothing is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseMoneyTest {
	private PayServer server;
	/**
	 * Callbacks are appended in order, each followed by a space; an empty log means none fired.
	 */
	private final StringBuilder heard = new StringBuilder();
	private final Object listener = new com.ralmetix.listener.DialogListener() {
		public void onPaySuccess() {
			heard.append("success ");
		}

		public void onPayCancel() {
			heard.append("cancel ");
		}

		public void onPayFailed() {
			heard.append("failed ");
		}
	};

	/** The answer to an order: the order with its sign (title) and pay page (url). */
	static Packet order(String sign, String url) {
		// A success head for 120007, a count of 1, then one nested order: long 77, int 1, the
		// sign, an empty string, the url, two empty strings, int 30 and the double 30.0.
		return Packet.head(120007, true, "").i(1).packet(new Packet().l(77).i(1).s(sign).s("").s(url).s("").s("").i(30).d(30.0));
	}

	@Before
	public void setUp() {
		server = PayServer.start();
		// Clearing the singleton makes getInstance build a new one, so init loads this
		// configuration instead of keeping an earlier test's.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
		DeviceInfo.getInstance().init(PayCenterTest.config());
		PayConfig.getInstance().userInfo.account = "reader1";
		PayConfig.getInstance().userInfo.userId = 42;
		PayManager.register(listener);
	}

	@After
	public void tearDown() {
		PayManager.unregister(listener);
	}

	private static <T extends Activity> T open(Class<T> type, int payCode) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be clicked at once.
		return Robolectric.buildActivity(type, new Intent().putExtra("jumppaycode", payCode)).setup().get();
	}

	private static void pay(Activity screen) {
		screen.findViewById(ResourceUtils.getResourceId(screen, "id", "choosemoney_pay")).performClick();
	}

	@Test
	public void anAlipayOrderOpensItsPayPageAndGrantsNothing() throws Exception {
		// Set before the screen opens so the first order sent already gets this answer.
		server.answer(120007, order("sig-1", "http://localhost/pay/77"));
		int balance = PayConfig.getInstance().userInfo.money;
		iCDPayChooseMoneyAlipayActivtiy screen = open(iCDPayChooseMoneyAlipayActivtiy.class, 3);
		String shown = Screens.text(screen.getWindow().getDecorView());
		// Pay type 3's channel in the configuration has two gears named 10 yuan and 30 yuan.
		assertTrue(shown, shown.contains("10 yuan") && shown.contains("30 yuan"));
		GridView amounts = (GridView) screen.findViewById(ResourceUtils.getResourceId(screen, "id", "choosemoney_grid"));
		// Position 1 is the second gear, 30, which is why Amount is 30.0 below.
		amounts.performItemClick(null, 1, 1);

		pay(screen);
		// peek leaves the started activity queued so the asserts below can take it.
		PayServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

		JSONObject body = new JSONObject(server.request(120007).body);
		assertEquals("3", body.getString("PayType"));
		// PayId is the channel's ChannelId, 31, not its MoneyId, 301.
		assertEquals("31", body.getString("PayId"));
		assertEquals("30.0", body.getString("Amount"));
		assertEquals("reader1", body.getString("UserName"));
		assertEquals("42", body.getString("UserID"));
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://localhost/pay/77", page.getDataString());
		// Only the pay page is started; nothing follows it.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// No listener callback and an unchanged balance: opening the page neither reports a result
		// nor grants money.
		assertEquals("", heard.toString());
		assertEquals(balance, PayConfig.getInstance().userInfo.money);
	}

	@Test
	public void aRefusedOrderIsToldAndTheScreenCloses() throws Exception {
		server.answer(120007, Packet.head(120007, false, "card refused"));
		// Pay code 2 maps to the Card channel, whose single gear is 50, so Amount is 50.0 with
		// nothing chosen.
		iCDPayPhoneCardRechargeActivity screen = open(iCDPayPhoneCardRechargeActivity.class, 2);
		((EditText) screen.findViewById(ResourceUtils.getResourceId(screen, "id", "choosemoney_card_number"))).setText("1234");
		((EditText) screen.findViewById(ResourceUtils.getResourceId(screen, "id", "choosemoney_card_password"))).setText("9999");
		pay(screen);
		// The screen finishes on a refused answer; settling afterwards lets the toast posted with
		// it show.
		PayServer.await(screen::isFinishing);

		JSONObject body = new JSONObject(server.request(120007).body);
		assertEquals("1234", body.getString("CardNumber"));
		assertEquals("50.0", body.getString("Amount"));
		Screens.settle(100);
		assertEquals("card refused", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anUnreachableServerIsToldAsAFailure() {
		// No answer is set for 120007, so serve() replies 404 and the screen treats the order as a
		// connection failure.
		iCDPayChooseMoneyAlipayActivtiy screen = open(iCDPayChooseMoneyAlipayActivtiy.class, 3);
		pay(screen);
		PayServer.await(screen::isFinishing);
		assertTrue(screen.isFinishing());
		Screens.settle(100);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(screen.getString(
				ResourceUtils.getResourceId(screen, "string", "ipay_connect_to_server_failed"))));
		// The failure reaches the listener exactly once.
		assertEquals("failed ", heard.toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void withoutAmountsOrATypedOneNothingIsSent() {
		// the configuration has no amounts for credit cards (6)
		iCDPayChooseMoneyVisaActivity screen = open(iCDPayChooseMoneyVisaActivity.class, 6);
		pay(screen);
		Screens.settle(300);
		assertEquals(screen.getString(ResourceUtils.getResourceId(screen, "string", "ipay_input_money")), ShadowToast.getTextOfLatestToast());
		// No request reaches the server at all, not even one that would fail.
		assertTrue(server.requests.isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aTypedAmountForAPayTypeWithoutChannelSendsNothing() {
		// the configuration has no channel for one-click (4) nor for pay type 7
		Activity[] screens = {open(iCDPayChooseMoneyOneClickActivtiy.class, 4), open(iCDPayChooseMoneySMSDirectActivity.class, 7)};
		// Both screens are open at once; each gets the typed amount 6 and a press of pay, and
		// neither finishes.
		for (Activity screen : screens) {
			((EditText) screen.findViewById(ResourceUtils.getResourceId(screen, "id", "choosemoney_input"))).setText("6");
			pay(screen);
			assertFalse(screen.isFinishing());
		}
		Screens.settle(300);
		// Checked only after settling, so a request sent late by either screen would still be seen
		// here.
		assertTrue(server.requests.isEmpty());
	}
}
