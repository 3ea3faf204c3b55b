/*
 * Opens the favourites screen the way the side menu does, through the home activity's menu
 * handler. It then taps the bar's Bookmarks tab and checks the text the screen shows.
 */
package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookshelf.ShelfScreensTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.newmenu.HeadGridLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites screen, opened from the side menu, switches between its tabs. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTabsTest {
	@Test
	public void theBarSwitchesToTheBookmarks() {
		Activity home = Screens.start();
		// the side menu's "Book lists" entry
		((Changdu) home).onMenuItemClick(HeadGridLinearLayout.TYPE_BOOK_LIST);
		// The activity that the menu entry started must be the favourites screen.
		Activity favorites = ShelfScreensTest.opened();
		assertEquals(FavoritesActivity.class, favorites.getClass());
		ShelfScreensTest.tap(favorites, "Bookmarks");
		String shown = Screens.text(favorites.getWindow().getDecorView());
		// With no bookmark stored in this test, the tab must show the bookmark_none text.
		assertTrue(shown, shown.contains(favorites.getString(R.string.bookmark_none)));
	}
}
