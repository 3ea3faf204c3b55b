/*
 * Clicks the home screen's tabs in turn: book store, finder, then back to the shelf. After each
 * click it reads which screen the local activity manager holds. Every wait is 600 ms, longer than
 * the 500 ms a tab needs before it takes another touch.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.finder.FindActivity;
import com.tormelin.zone.BookStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs: a touch on a tab opens that tab's screen (a tab takes a second touch only after 500 ms). */
@RunWith(RobolectricTestRunner.class)
public class ChangduTabsTest {
	@Test
	public void eachTabOpensItsScreen() {
		Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
		Screens.settle(600);
		assertEquals(BookShelfActivity.class, shown(home).getClass());

		home.tabGroup.getTab(home.getTabPosition(R.id.changdu_tab_book_store)).performClick();
		Screens.settle(600);
		assertEquals(BookStoreActivity.class, shown(home).getClass());

		home.tabGroup.getTab(home.getTabPosition(R.id.changdu_tab_finder)).performClick();
		Screens.settle(600);
		assertEquals(FindActivity.class, shown(home).getClass());

		home.tabGroup.getTab(home.shelfTabIndex).performClick();
		Screens.settle(600);
		assertEquals(BookShelfActivity.class, shown(home).getClass());
		// Going back to the shelf also sets currentTabIndex to the shelf tab's index.
		assertEquals(home.shelfTabIndex, home.currentTabIndex);
	}

	private static Activity shown(Changdu home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}
}
