/*
 * Tests the recommendation page shown after a book ends, once opened directly and once reached by
 * reading. The first test scripts request 40026 with one book record, checks that the book shows,
 * and checks that the request carried the book key from the intent. The second test writes a
 * one-page text book and pages forward until the reader starts some activity. It then opens that
 * intent and waits for the first title of Catalogue.BOOKS.
 */
package com.tormelin.mvp.endrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.server.Catalogue;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page after a book's end: the books the server recommends for it. */
@RunWith(RobolectricTestRunner.class)
public class EndRecommendTest {
	@Test
	public void theRecommendedBooksAreShown() {
		StandInServer server = StandInServer.start();
		// The record's fields follow the order in which the page reads them; only "Sea" is looked
		// for on the page.
		Reply book = new Reply().l(7).s("Sea").s("Ann Lee").s("").s("A long voyage").s("").s("").i(0).s("");
		server.answer(40026, Reply.ok(new Reply().i(1).record(book).s("").s("").s("").i(0).i(0).b(false)).bytes());
		EndRecommenActivity page = (EndRecommenActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				EndRecommenActivity.class).putExtra(EndRecommenActivity.EXTRA_BOOK_KEY, "b42").putExtra(EndRecommenActivity.EXTRA_IS_STORE, true));

		assertTrue(ZoneScreens.until(() -> Screens.text(page.getWindow().getDecorView()).contains("Sea\n"), 10000));
		// EXTRA_BOOK_KEY reaches the server as the BookId parameter.
		assertEquals("b42", server.request(40026).param("BookId"));
	}

	@Test
	public void readingToABooksEndShowsWhatTheServerRecommends() throws Exception {
		StandInServer.start();
		TextViewerActivity reader = Reading.open(Reading.write("tale.txt", "A short tale, told on one page.\n".getBytes("UTF-8")));
		Intent end = null;
		// Up to five right-key turns are tried; each one allows 1500 for frames, then checks
		// whether an activity was started. If none was after five turns, end stays null and
		// opening it fails.
		for (int turn = 0; end == null && turn < 5; turn++) {
			reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			Reading.frames(reader, 1500);
			end = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Activity page = Screens.open(end);
		View screen = page.getWindow().getDecorView();

		assertTrue(ZoneScreens.until(() -> Screens.text(screen).contains(Catalogue.BOOKS.get(0).title), 10000));
		// A title alone is not enough: the network-failure message must also be absent.
		assertFalse(Screens.text(screen).contains(page.getString(R.string.common_message_netConnectFail)));
	}
}
