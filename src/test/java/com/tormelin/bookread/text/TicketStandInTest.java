/*
 * Walks a newly signed-up account from a store book's window through its "Monthly ticket" row to
 * the ticket screen, while StandInServer answers the app's requests. The ticket title fills in
 * after a load, so the test polls for up to ten seconds until the title names the book. Only then
 * does it check the no-ticket panel and the coin count.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Monthly tickets for a store book, with the stand-in server: a new account has none, and is told the coins to the next. */
@RunWith(RobolectricTestRunner.class)
public class TicketStandInTest {
	@Test
	public void aNewAccountHasNoTicketToGive() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Monthly ticket");
		NewReader.row(window, "Monthly ticket").performClick();
		// NewReader.next takes the next screen started from the home screen and returns it as a
		// TicketActivity.
		TicketActivity ticket = NewReader.next(reader.home, TicketActivity.class);
		TextView title = (TextView) ticket.findViewById(R.id.ticket_title);
		assertTrue(ZoneScreens.until(() -> title.getText().toString().contains("The Salt Road"), 10000));
		assertEquals(View.VISIBLE, ticket.findViewById(R.id.noticket_show_info).getVisibility());
		assertEquals("500", ((TextView) ticket.findViewById(R.id.need_coins)).getText().toString());
	}
}
