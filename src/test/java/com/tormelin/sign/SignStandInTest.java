/*
 * Robolectric test of SignActivity with StandInServer started. A new reader signs up and opens the
 * sign screen from the home screen twice, and the test checks the gift shown, the sign button and
 * the toast. The screen's data arrives after it opens, so every check that depends on it waits
 * through ZoneScreens.until with a timeout.
 */
package com.tormelin.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in from the side menu, with the stand-in server: today is signed once, and stays signed. */
@RunWith(RobolectricTestRunner.class)
public class SignStandInTest {
	@Test
	public void todaysSignInIsTakenOnce() {
		StandInServer.start();
		// signUp gives a reader whose home screen holds the sign area clicked below.
		NewReader reader = NewReader.signUp();
		reader.home.findViewById(R.id.rl_sign_area).performClick();
		SignActivity sign = NewReader.next(reader.home, SignActivity.class);
		TextView gift = (TextView) sign.findViewById(R.id.sign_today_gift);
		// The gift text is empty until the answer arrives. The wait ends once it has text, within
		// 10 seconds.
		assertTrue(ZoneScreens.until(() -> gift.getText().length() > 0, 10000));
		assertEquals("+5", gift.getText().toString());
		assertTrue(sign.findViewById(R.id.sign_button).isEnabled());

		sign.findViewById(R.id.sign_button).performClick();
		// The button is disabled once the sign-in is accepted, which is what the wait watches.
		assertTrue(ZoneScreens.until(() -> !sign.findViewById(R.id.sign_button).isEnabled(), 10000));
		assertEquals("Signed in: +5 gift coins", ShadowToast.getTextOfLatestToast());

		// Finishing and settling brings the home screen back before it is clicked again.
		sign.finish();
		Screens.settle(1000);
		reader.home.findViewById(R.id.rl_sign_area).performClick();
		SignActivity again = NewReader.next(reader.home, SignActivity.class);
		assertTrue(ZoneScreens.until(() -> ((TextView) again.findViewById(R.id.sign_today_gift)).getText().length() > 0, 10000));
		// The second screen's button is disabled once its data loads, which shows today's sign-in
		// was kept.
		assertFalse(again.findViewById(R.id.sign_button).isEnabled());
	}
}
