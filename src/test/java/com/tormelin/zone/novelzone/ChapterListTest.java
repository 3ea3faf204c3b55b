/*
 * Opens ROChapterActivity for a book, using its intent extras, against a StandInServer. It checks
 * both outcomes of loading a catalogue page: either the chapters are listed and the request
 * carries the book id and paging values, or the screen shows a network-error toast and finishes
 * when the server has no catalogue for the book.
 */
package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Novel zone chapter lists: a page of a book's chapters, asked of the stand-in server and listed. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
	/**
	 * Every open uses site s1 and the same book name; only the book id changes between tests.
	 */
	private static ROChapterActivity open(String bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class);
		intent.putExtra("bookid", bookId).putExtra("siteid", "s1").putExtra("bookname", "The Book");
		return (ROChapterActivity) Screens.open(intent);
	}

	@Test
	public void theCataloguePageIsListed() {
		StandInServer server = StandInServer.start();

		ROChapterActivity list = open("1001");

		// The list fills asynchronously, so the test waits for exactly three rows before reading
		// the screen text.
		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 3, 10000));
		String shown = Screens.text(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("The Salt Road\n") && shown.contains("The Flats\n") && shown.contains("The Letter\n"));
		StandInServer.Request request = server.request(1007);
		assertEquals("1001", request.param("BookId"));
		// Page index 1 with page size 100 means only the first page, of up to 100 chapters, is
		// asked for.
		assertEquals("1", request.param("pi"));
		assertEquals("100", request.param("ps"));
	}

	@Test
	public void withoutACatalogueTheScreenSaysSoAndCloses() {
		// No answer is set, so this test relies on the server having no catalogue for book b43.
		StandInServer.start();

		ROChapterActivity list = open("b43");

		assertTrue(ZoneScreens.until(list::isFinishing, 10000));
		assertEquals(list.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}
}
