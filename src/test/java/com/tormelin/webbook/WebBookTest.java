/*
 * Opens WebViewBookActivity with a chapter address and site, book and chapter ids. The first test
 * checks that the web view loads that address and that the page's text shows it followed by a
 * newline. It then checks that the contents control starts WebBookChapterActivity for a result,
 * passing the ids under lower-case keys. The better-reading test checks that, with no chapters
 * saved, the control gives a toast and leaves the page open.
 */
package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Web books: a chapter read as its web page, with the way to the book's contents and to the better reader. */
@RunWith(RobolectricTestRunner.class)
public class WebBookTest {
	private static final String PAGE = "https://localhost/book/b1/c1.html";

	private static Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBookActivity.class);
		// The ids go in under camel-case keys, while the contents screen receives bookid and
		// siteid in lower case. The chapter id is put in as a long.
		intent.putExtra("url", PAGE).putExtra("siteId", "s1").putExtra("bookId", "b1").putExtra("chapterId", 11L);
		return Screens.open(intent);
	}

	@Test
	public void chapterPageShowsItsSourceAndLeadsToTheContents() {
		Activity page = open();
		assertEquals(PAGE, ZoneScreens.find(page.getWindow().getDecorView(), WebView.class).getUrl());
		assertTrue(Screens.text(page.getWindow().getDecorView()).contains(PAGE + "\n"));

		page.findViewById(R.id.rl_toChapter).performClick();
		ShadowActivity.IntentForResult contents = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(WebBookChapterActivity.class.getName(), contents.intent.getComponent().getClassName());
		assertEquals("b1", contents.intent.getStringExtra("bookid"));
		assertEquals("s1", contents.intent.getStringExtra("siteid"));
	}

	@Test
	public void betterReadingWaitsForSavedChapters() {
		Activity page = open();
		page.findViewById(R.id.rl_betterRead).performClick();
		// Settling lets the toast post before its text is read.
		Screens.settle(500);

		assertEquals(page.getString(R.string.webbook_load_chapter), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}
}
