/*
 * Robolectric test of RechargeSuccessActivity against StandInServer. The server's reply to request
 * 3014 is set first, a pay screen is started and put in the background, and then the result screen
 * is opened with an amount. The test checks that the banner's tag takes the action from the reply
 * and that the amount is sent as PayMoney. It also checks that continue leaves the pay screens
 * alone, while back makes the pay screen finish once it returns to the front.
 */
package com.tormelin.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.ralmetix.app.iCDPayChooseMoneyAlipayActivtiy;
import com.ralmetix.manager.PayManager;
import com.tormelin.R;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The recharge result: it fetches the banner for the amount paid; going back closes the pay screens, going on keeps them. */
@RunWith(RobolectricTestRunner.class)
public class RechargeSuccessTest {
	@Test
	public void showsTheBannerAndBackClosesThePayScreens() {
		StandInServer server = StandInServer.start();
		// The reply carries two strings: the banner image URL on the same server, and the action
		// that the banner's tag must hold.
		server.answer(3014, Reply.ok(new Reply().s(server.url("/banner.png")).s("ndaction:readbook(b1)")).bytes());
		ActivityController<iCDPayChooseMoneyAlipayActivtiy> payScreen = Robolectric.buildActivity(iCDPayChooseMoneyAlipayActivtiy.class).setup();
		// Paused and stopped so the pay screen sits in the background, as it would under the
		// result screen.
		payScreen.pause().stop();

		RechargeSuccessActivity result = Robolectric.buildActivity(RechargeSuccessActivity.class,
				new Intent().putExtra("num", "30")).setup().get();
		ImageView banner = (ImageView) result.findViewById(R.id.img);
		// The banner is filled in later rather than at once, so the test waits for the tag to be
		// set before reading it.
		com.ralmetix.PayServer.await(() -> banner.getTag() != null);
		assertEquals("ndaction:readbook(b1)", banner.getTag());
		assertEquals("30", server.request(3014).param("PayMoney"));

		result.findViewById(R.id.tv_continue).performClick();
		assertTrue(result.isFinishing());
		assertFalse(PayManager.isCloseRequested());

		// A second result screen, opened without an amount and used only to press back.
		result = Robolectric.buildActivity(RechargeSuccessActivity.class).setup().get();
		result.findViewById(R.id.tv_back).performClick();
		assertTrue(result.isFinishing());
		// The close takes effect when the pay screen comes back to the front, so isFinishing is
		// read after restart and resume rather than right after the click.
		payScreen.restart().resume();
		assertTrue(payScreen.get().isFinishing());
	}
}
