/*
 * Walks one SMS recharge through three screens with PayServer. The recharge screen for pay code 5
 * passes the typed phone and the channel's single 20 gear to the confirmation screen. That screen
 * sends command 120006, first refused and then accepted, and the accepted answer starts the result
 * screen. Each screen is built by hand from the intent captured from the one before. The answer
 * for 120006 is swapped between the two clicks, and request(120006) returns the later of the two
 * recorded orders.
 */
package com.ralmetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.PayServer;
import com.ralmetix.PayServer.Packet;
import com.ralmetix.util.DeviceInfo;
import com.ralmetix.util.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** SMS recharge: the amount and phone go to the SMS confirmation, whose order (120006) the server takes; the result screen then says an SMS confirms it. */
@RunWith(RobolectricTestRunner.class)
public class SmsRechargeTest {
	@Test
	public void theSmsOrderIsSentAndTheResultSaysAnSmsConfirmsIt() throws Exception {
		PayServer server = PayServer.start();
		ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
		DeviceInfo.getInstance().init(PayCenterTest.config());
		PayConfig.getInstance().userInfo.account = "reader1";
		iCDPaySmsRechargeActivity recharge = Robolectric.buildActivity(iCDPaySmsRechargeActivity.class,
				new Intent().putExtra("jumppaycode", 5)).setup().get();
		((EditText) recharge.findViewById(ResourceUtils.getResourceId(recharge, "id", "choosemoney_phone"))).setText("13800000000");
		recharge.findViewById(ResourceUtils.getResourceId(recharge, "id", "choosemoney_pay")).performClick();
		Intent confirm = shadowOf(recharge).getNextStartedActivity();
		assertEquals("13800000000", confirm.getStringExtra("payphonenumber"));
		// 20.0 is the amount of pay type 5's only gear in the configuration.
		assertEquals(20.0, confirm.getDoubleExtra("paymoney", 0), 0);

		// Set only now: the recharge screen itself sends nothing to the server.
		server.answer(120006, Packet.head(120006, false, "phone not supported"));
		iCDPayChinaMobileSmsVerifyCode2Activity sms = Robolectric.buildActivity(iCDPayChinaMobileSmsVerifyCode2Activity.class, confirm).setup().get();
		sms.findViewById(ResourceUtils.getResourceId(sms, "id", "btn_get_sms")).performClick();
		// Waits on the exact message, since an earlier toast may already exist.
		PayServer.await(() -> "phone not supported".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("phone not supported", ShadowToast.getTextOfLatestToast());
		// A refused order starts no result screen.
		assertEquals(null, shadowOf(sms).getNextStartedActivity());

		server.answer(120006, Packet.head(120006, true, "sent"));
		sms.findViewById(ResourceUtils.getResourceId(sms, "id", "btn_get_sms")).performClick();
		PayServer.await(() -> shadowOf(sms).peekNextStartedActivity() != null);
		JSONObject order = new JSONObject(server.request(120006).body);
		// PayType is 51, the ChannelId of pay type 5, not the pay code itself.
		assertEquals("51", order.getString("PayType"));
		assertEquals("13800000000", order.getString("PhoneNumber"));
		assertEquals("20.0", order.getString("OrderMoney"));
		assertEquals("reader1", order.getString("UserName"));

		// Built from the intent the accepted answer started, which the line below also takes off
		// the queue.
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(sms).getNextStartedActivity()).setup().get();
		TextView message = (TextView) result.findViewById(ResourceUtils.getResourceId(result, "id", "ipay_result_msg"));
		assertEquals(result.getString(ResourceUtils.getResourceId(result, "string", "ipay_pay_result_sms")), message.getText().toString());
		result.findViewById(ResourceUtils.getResourceId(result, "id", "ipay_result_ok")).performClick();
		assertTrue(result.isFinishing());
		// On OK the result screen finishes and returns needQuitOrNot as true to its caller.
		assertTrue(shadowOf(result).getResultIntent().getBooleanExtra("needQuitOrNot", false));
	}
}
