/*
 * Opens the synopsis screen with a fixed book passed in its intent and checks the screen's text
 * fields and its two buttons. Without a shelf path the screen only describes the book, and cancel
 * closes it. With a shelf path, confirming sets a result that carries the book's reading link. It
 * also sets a flag, kept under the book's key, that marks the book as already offered.
 */
package com.tormelin.bookshelf.synopsis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.webcache.BookFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** A book's synopsis: what it shows, and that a confirmed book of the shelf hands back its reading link and is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class SynopsisTest {
	/**
	 * Every field is set, so that each text view on the screen has a known value to compare; res
	 * type "11" is expected to show as the label_cartoon text.
	 */
	private static BookFileInfo book() {
		BookFileInfo book = new BookFileInfo();
		book.setBookName("Sea Tales");
		book.setAuthor("Ann Reed");
		book.setBookId("4711");
		book.setResType("11");
		book.setIntroduction("A voyage round the cape.");
		book.setReadUrl("ndaction:readbyte(4711)");
		return book;
	}

	/**
	 * A null bookPath opens the screen for a book that is not on the shelf.
	 */
	private static SynopsisActivity open(String bookPath) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynopsisActivity.class)
				.putExtra(SynopsisActivity.EXTRA_NDL_FILE, book())
				.putExtra(SynopsisActivity.EXTRA_BOOK_PATH, bookPath);
		SynopsisActivity synopsis = Robolectric.buildActivity(SynopsisActivity.class, intent).setup().get();
		// Lets the screen finish its work after setup before fields are read.
		Screens.settle(200);
		return synopsis;
	}

	private static String text(SynopsisActivity synopsis, int id) {
		return ((TextView) synopsis.findViewById(id)).getText().toString();
	}

	@Test
	public void theBookIsDescribedAndCancelCloses() {
		SynopsisActivity synopsis = open(null);
		assertEquals("Sea Tales", text(synopsis, R.id.name));
		assertEquals("Ann Reed", text(synopsis, R.id.author));
		assertEquals(synopsis.getString(R.string.label_cartoon), text(synopsis, R.id.type));
		assertEquals("A voyage round the cape.", text(synopsis, R.id.content));
		assertEquals(View.VISIBLE, synopsis.findViewById(R.id.panel_content).getVisibility());
		synopsis.findViewById(R.id.btn_cancel).performClick();
		assertTrue(synopsis.isFinishing());
	}

	@Test
	public void aConfirmedShelfBookHandsBackItsLinkOnce() {
		// the shelf book has no cover picture, as on a phone
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		SynopsisActivity synopsis = open("/sdcard/Books/sea.ndl");
		synopsis.findViewById(R.id.btn_ok).performClick();
		// The result code is checked as the literal 1.
		assertEquals(1, shadowOf(synopsis).getResultCode());
		assertEquals("ndaction:readbyte(4711)", shadowOf(synopsis).getResultIntent().getStringExtra(SynopsisActivity.EXTRA_READ_URL));
		// The flag is looked up by the key built from the same book data, so a later synopsis of
		// this book will see it already set.
		assertTrue(SynopsisHelper.isFlagSet(SynopsisHelper.getBookKey(book())));
	}
}
