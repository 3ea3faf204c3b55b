/*
 * Drives the real main screen and the store activity under Robolectric and checks what they show,
 * with no server answers set up. The first test reaches the store through the main screen's shop
 * tab, which hosts it as the current activity of its local activity manager. The second test opens
 * the store alone and moves its pager directly.
 */
package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.home.Changdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's first page: the store tab of the main screen, its tabs from the bundled zone.cfg. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
	@Test
	public void storeTabShowsTheBundledTabs() {
		Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
		// Settling runs the pending work on the main looper, so the shop label exists before the
		// click and the store is the current activity before the cast below.
		Screens.settle(500);
		assertTrue(ZoneScreens.click(home.getWindow().getDecorView(), home.getString(R.string.pad_text_shop)));
		Screens.settle(2000);

		Activity store = ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
		assertEquals(BookStoreActivity.class, store.getClass());
		String shown = Screens.text(((BookStoreActivity) store).getRootView());
		assertTrue(shown, shown.contains("Featured\n") && shown.contains("Boys\n") && shown.contains("Girls\n")
				&& shown.contains("Publishing\n"));
	}

	@Test
	public void pagingPastTheLastTabComesRoundToTheFirst() {
		BookStoreActivity store = (BookStoreActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				BookStoreActivity.class));
		Screens.settle(1000);
		PagerTabIndicator tabs = (PagerTabIndicator) store.findViewById(R.id.top_table_group);

		// Moving without animation makes the change immediate. Page 3 selects tab 3, and page 4,
		// one past the last of the four tabs, selects tab 0, so the indicator wraps pages onto
		// tabs.
		store.viewPager.setCurrentItem(3, false);
		assertEquals(3, tabs.getSelectedTabIndex());
		store.viewPager.setCurrentItem(4, false);
		assertEquals(0, tabs.getSelectedTabIndex());
	}
}
