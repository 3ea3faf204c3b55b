/*
 * Checks the recharge center against PayServer's init answer. config() builds the JSON the server
 * returns for the init query, and other tests reuse it by feeding it straight to DeviceInfo. setUp
 * clears the DeviceInfo and PayConfig singletons so the center must fetch its configuration over
 * HTTP, and sets the account and balance it displays. One test sets init and checks the listed
 * ways and the screen a click starts. The other leaves init null, so the query gets a 404 and the
 * list stays empty.
 */
package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralmetix.PayServer;
import com.ralmetix.pay.payment.PayConstants;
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

/** The recharge center: it asks the pay server for the ways to pay, lists them, and opens a way's screen. */
@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
	/** A pay configuration as the init answer gives it: WeChat and Alipay with two amounts, and a way no screen serves. */
	public static String config() {
		// ProductLists under the default payment id lists pay types 14, 3 and 999; Channels give
		// each pay type a channel id and gears; Items maps pay type 14 to an item id.
		return "{'ProductLists':[{'Type':" + PayConstants.DEFAULT_PAYMENT_ID + ",'Products':["
				+ "{'Title':'WeChat','PayType':14},{'Title':'Alipay','PayType':3},{'Title':'Unknown','PayType':999}]}],"
				+ "'Channels':[{'PayType':3,'ChannelId':31,'MoneyId':301,'Code':'ali','Name':'Alipay',"
				+ "'Gears':[{'GearId':1,'Name':'10 yuan','Amount':10},{'GearId':2,'Name':'30 yuan','Amount':30}]},"
				+ "{'PayType':14,'ChannelId':41,'Name':'WeChat','Gears':[{'GearId':5,'Amount':6}]},"
				+ "{'PayType':2,'ChannelId':21,'Name':'Card','Gears':[{'GearId':7,'Amount':50}]},"
				+ "{'PayType':18,'ChannelId':81,'Gears':[{'GearId':8,'Amount':6}]},"
				+ "{'PayType':20,'ChannelId':91,'Gears':[{'GearId':9,'Amount':6}]},"
				+ "{'PayType':12,'ChannelId':0,'Gears':[{'GearId':3,'ProductId':'coins_6','Amount':6}]},"
				+ "{'PayType':5,'ChannelId':51,'CardId':52,'Gears':[{'GearId':6,'Amount':20}]}],"
				+ "'Items':[{'PayType':14,'ItemId':1401}]}";
	}

	private PayServer server;

	@Before
	public void setUp() {
		server = PayServer.start();
		// a new process: no configuration kept in memory
		ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
		// A new PayConfig has no account or balance, so both are set below for the center to show.
		ReflectionHelpers.setStaticField(PayConfig.class, "instance", null);
		PayConfig.getInstance().userInfo.account = "reader1";
		PayConfig.getInstance().userInfo.money = 120;
	}

	@Test
	public void centerListsTheWaysToPayAndOpensTheChosenOne() {
		// Set before the center opens so its first init query gets this configuration.
		server.init = config();
		iCDPayCenterActivity center = Robolectric.buildActivity(iCDPayCenterActivity.class).setup().get();
		ListView list = (ListView) center.findViewById(ResourceUtils.getResourceId(center, "id", "ipay_channel_list"));
		// Three rows, one per product listed in ProductLists, including the one with pay type 999.
		PayServer.await(() -> list.getAdapter().getCount() == 3);
		StringBuilder shown = new StringBuilder(Screens.text(center.getWindow().getDecorView()));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are rendered through the adapter so every product's text is checked, whether or
			// not it is laid out on screen.
			shown.append(Screens.text(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(shown.toString(), shown.indexOf("WeChat") >= 0 && shown.indexOf("Alipay") >= 0
				&& shown.indexOf("reader1") >= 0 && shown.indexOf("120") >= 0);

		// Position 1 is pay type 3, which opens its choose-amount screen with jumppaycode 3.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals(iCDPayChooseMoneyAlipayActivtiy.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("jumppaycode", 0));

		// Position 2 is pay type 999, for which no screen is started.
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(center).getNextStartedActivity());
	}

	@Test
	public void withoutAnAnswerTheCenterListsNothingAndSaysSo() {
		iCDPayCenterActivity center = Robolectric.buildActivity(iCDPayCenterActivity.class).setup().get();
		// With init null the server answers 404; the test waits for the resulting toast.
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		ListView list = (ListView) center.findViewById(ResourceUtils.getResourceId(center, "id", "ipay_channel_list"));
		assertEquals(0, list.getAdapter().getCount());
		// The toast for the failed init query carries -2.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("-2"));
	}
}
