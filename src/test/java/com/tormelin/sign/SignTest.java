package com.tormelin.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.PayServer;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in: the page shows the week and today's reward from the server, signing in is sent and the page reloads. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
	private static Reply day(String date, int stat, boolean today) {
		return new Reply().s(date).i(stat).i(3).b(today).i(0).b(false);
	}

	/** The sign page (40046): two days, today signed or not, with the reward and counts. */
	private static byte[] page(boolean signedToday) {
		Reply body = new Reply().i(2).record(day("20240501", 1, false)).record(day("20240502", signedToday ? 1 : 0, true))
				.i(0).i(0).s("").i(0).i(5).i(1).i(signedToday ? 4 : 3).i(20).f(0.5f).s("").s("").b(signedToday).s("").s("")
				.i(2).i(1).s("").s("Sign a missed day with a card").i(0).i(0).s("").s("").s("").s("Read today").i(1).i(0).i(0);
		return Reply.ok(body).bytes();
	}

	@Test
	public void signingInIsSentAndThePageShowsTodaySigned() {
		StandInServer server = StandInServer.start();
		server.answer(40046, page(false));
		server.answer(40047, Reply.head(10000, "Signed: +5").bytes());
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		TextView gift = (TextView) sign.findViewById(R.id.sign_today_gift);
		PayServer.await(() -> gift.getText().length() > 0);
		assertEquals("+5", gift.getText().toString());
		assertEquals("Sign a missed day with a card", ((TextView) sign.findViewById(R.id.sign_back_rule)).getText().toString());
		assertEquals(2, ((ViewGroup) sign.findViewById(R.id.sign_days)).getChildCount());
		assertTrue(sign.findViewById(R.id.sign_button).isEnabled());

		server.answer(40046, page(true));
		sign.findViewById(R.id.sign_button).performClick();
		PayServer.await(() -> !sign.findViewById(R.id.sign_button).isEnabled());
		assertFalse(sign.findViewById(R.id.sign_button).isEnabled());
		assertEquals("Signed: +5", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.requests().stream().filter(r -> "40046".equals(r.param("ActionID"))).count());
	}

	@Test
	public void withoutANetworkTheFailureIsTold() {
		StandInServer.start();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		Screens.settle(100);
		assertEquals(sign.getString(R.string.network_request_error), ShadowToast.getTextOfLatestToast());
	}
}
