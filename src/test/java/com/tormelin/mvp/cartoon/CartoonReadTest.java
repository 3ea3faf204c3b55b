/*
 * Checks that CartoonReadActivity shows a clock time in its status line and registers two
 * broadcast receivers only while it is visible. The count is taken relative to the receivers
 * already registered before the screen starts, so receivers from elsewhere don't skew it. After
 * pause and stop, the count must return to that base.
 */
package com.tormelin.mvp.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tormelin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Cartoon read: the status line under the page keeps the clock and network only while the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class CartoonReadTest {
	@Test
	public void statusLineFollowsTheClockWhileShown() {
		Application app = RuntimeEnvironment.getApplication();
		int before = shadowOf(app).getRegisteredReceivers().size();
		ActivityController<CartoonReadActivity> screen = Robolectric.buildActivity(CartoonReadActivity.class).setup();

		String shown = Screens.text(screen.get().getWindow().getDecorView());
		// (?s) lets .* run across lines; the time must be one or two digits, a colon and two
		// digits, ending a line.
		assertTrue(shown, shown.matches("(?s).*\\b\\d{1,2}:\\d{2}\\n.*"));
		assertEquals(before + 2, shadowOf(app).getRegisteredReceivers().size());

		screen.pause().stop();
		assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
	}
}
