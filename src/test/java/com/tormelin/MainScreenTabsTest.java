/*
 * Starts the main screen through Screens.start and then acts on its window, first by clicking the
 * shop tab found by its text and then by sending a menu key press. The first test checks that the
 * store is the group's current child, with the main screen as its parent, and that the tab strip
 * and the bookcase label are still shown. The second test checks that the drawer opens.
 */
package com.tormelin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.view.View;

import com.tormelin.home.Changdu;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tab's screen stands inside the main screen, under its bottom tabs, as the platform attaches it; the main
 * screen's keys reach the tab shown. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {
	@Test
	public void storeTabShowsInsideTheMainScreen() {
		ActivityGroup home = (ActivityGroup) Screens.start();
		View window = home.getWindow().getDecorView();
		assertTrue(ZoneScreens.click(window, home.getString(R.string.pad_text_shop)));
		// 2000 ms pass so that the tab switch has finished before the current child is read.
		Screens.settle(2000);

		BookStoreActivity store = (BookStoreActivity) home.getCurrentActivity();
		assertSame(home, store.getParent());
		View strip = window.findViewById(R.id.top_table_group);
		assertTrue(strip != null && strip.isShown());
		assertTrue(Screens.text(window).contains(home.getString(R.string.label_bookcase)));
	}

	@Test
	public void theMenuKeyOpensTheSideMenuOverTheShelf() {
		Changdu home = (Changdu) Screens.start();
		// Both down and up are sent through the main screen, as one full key press.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Screens.settle(1000);
		assertTrue(home.isDrawerOpen());
	}
}
