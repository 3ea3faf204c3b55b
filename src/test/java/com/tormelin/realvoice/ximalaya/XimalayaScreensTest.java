/*
 * Robolectric tests that open the Ximalaya album-list screens and the player, let queued work run,
 * then check that each screen has left its waiting state after the catalogue answers with an
 * error. Each screen is opened through Screens.open with its extras, and Screens.settle(300) runs
 * pending work. The assertions then read the screen's waiting dialog and loading flag, and its
 * list or button state.
 */
package com.tormelin.realvoice.ximalaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Ximalaya screens, whose audio catalogue (the SDK's stand-in) answers every request with an
 * error: each screen stops waiting and shows what it has.
 */
@RunWith(RobolectricTestRunner.class)
public class XimalayaScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void albumListsStopWaitingOnACatalogueError() {
		// All three list screens are cast to XimalayaOrdersActivity below, so each one must extend
		// it or the cast throws ClassCastException.
		Class<?>[] screens = { XimalayaCategoriesActivity.class, XimalayaRanksActivity.class, XimalayaTagsActivity.class };
		for (Class<?> type : screens) {
			// Every screen gets the same category extras, because the title check below expects
			// "Stories" in each screen's navigation bar.
			Intent intent = new Intent(app, type).putExtra("category", "7").putExtra("category_name", "Stories");
			XimalayaOrdersActivity<?, ?> screen = (XimalayaOrdersActivity<?, ?>) Screens.open(intent);
			Screens.settle(300);
			assertFalse(type.getSimpleName(), screen.getWaiting().isShowing());
			assertFalse(type.getSimpleName(), screen.loading);
			// Zero rows shows that the error added nothing to the list.
			assertEquals(type.getSimpleName(), 0, screen.listView.getAdapter().getCount());
			String shown = Screens.text(screen.navigationBar);
			assertTrue(shown, shown.contains("Stories"));
		}
	}

	@Test
	public void thePlayerStopsWaitingOnACatalogueErrorWithNothingBeforeOrAfter() {
		// Only an album id is given. With the catalogue failing, the player has nothing before or
		// after, so the test checks the toast and the dimmed previous and next buttons.
		Intent intent = new Intent(app, XimalayaPlayerActivity.class).putExtra("album_id", 7L);
		XimalayaPlayerActivity player = (XimalayaPlayerActivity) Screens.open(intent);
		Screens.settle(300);
		assertFalse(player.getWaiting().isShowing());
		assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
		assertEquals("previous dimmed", 125, player.findViewById(R.id.voice_pre).getBackground().getAlpha());
		assertEquals("next dimmed", 125, player.findViewById(R.id.voice_next).getBackground().getAlpha());
	}
}
