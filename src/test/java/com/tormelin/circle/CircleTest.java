/*
 * Checks the reader circle screens. The first test checks that CircleActivity's web view loads a
 * page under AppConfig.url. The second answers the account request on StandInServer with a
 * brokerage, one first-tier friend and one exchange record. It then opens CircleAccountActivity,
 * checks the shown values, and drives the exchange popup until the exchange request goes out and a
 * success toast appears.
 */
package com.tormelin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralmetix.PayServer;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reader circle: its web page, and the circle account with the brokerage, the friends it came from, and its exchange. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	@Test
	public void theCirclePageOpensInTheWebView() {
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
		// The URL is passed as the failure message so a mismatch shows what was loaded.
		assertTrue(circle.webView.getUrl(), circle.webView.getUrl().startsWith(AppConfig.url));
	}

	@Test
	public void theAccountShowsTheBrokerageAndItsExchangeIsSent() {
		StandInServer server = StandInServer.start();
		Reply friend = new Reply().s("Ann").s("1.5").s("0.5").s("9");
		// The reply holds the brokerage "12.5", one friend record in the first tier, zero records
		// in the second tier, and one exchange record.
		server.answer(50028, Reply.ok(new Reply().s("12.5").s("30").s("5").i(1).record(friend).i(0)
				.i(1).record(new Reply().i(10).i(20)).s("")).bytes());
		server.answer(50030, Reply.head(10000, "").bytes());
		// opened from the circle page, as its action does
		CircleAccountActivity account = Robolectric.buildActivity(CircleAccountActivity.class, new Intent().putExtra("from", "circle")).setup().get();
		TextView brokerage = (TextView) account.findViewById(R.id.brokerage_num);
		// The account is loaded off the main thread, so the test waits until the brokerage text is
		// filled in.
		PayServer.await(() -> brokerage.getText().length() > 0);
		assertEquals("12.5", brokerage.getText().toString());
		TableLayout firstTier = (TableLayout) account.findViewById(R.id.tl_circlr_1);
		assertEquals(2, firstTier.getChildCount());
		assertTrue(Screens.text(firstTier).contains("Ann"));
		// With zero second-tier records, not_circle_2 is shown.
		assertEquals(View.VISIBLE, account.findViewById(R.id.not_circle_2).getVisibility());

		account.findViewById(R.id.rl_yongjin_cz).performClick();
		assertTrue(account.popupWindow.isShowing());
		account.popupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
		// The toast appears only after the exchange reply arrives; settling afterwards lets the
		// popup close.
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		Screens.settle(200);
		// The amount sent matches the first int of the exchange record.
		assertEquals("10", server.request(50030).param("PayMoney"));
		assertEquals(account.getString(R.string.dui_success), ShadowToast.getTextOfLatestToast());
		assertFalse(account.popupWindow.isShowing());
	}
}
