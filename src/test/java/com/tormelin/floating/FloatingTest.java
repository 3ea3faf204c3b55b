/*
 * Works two floating views directly. A sign badge sits on a plain activity, and its show state
 * follows its own calls as well as FloatRegistry's pause and resume of every view. A voice player
 * sits on the home screen and follows the progress and stop broadcasts sent through
 * MediaPlayReceiver.
 */
package com.tormelin.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.Screens;
import com.tormelin.home.Changdu;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The floating windows over the main screen: the sign-in badge, and the player of the audio book that plays. */
@RunWith(RobolectricTestRunner.class)
public class FloatingTest {
	@Test
	public void theSignBadgeShowsHidesWithTheScreenAndTakesTaps() {
		Activity host = Robolectric.setupActivity(Activity.class);
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// record the tap.
		boolean[] tapped = { false };
		SignFloatView sign = new SignFloatView(host, host.getWindow().getDecorView(), null);
		sign.show(v -> tapped[0] = true);
		assertEquals(0, sign.getShowState());
		sign.showSign();
		assertEquals(2, sign.getShowState());

		// The registry's pause drops the shown badge to state 0, and its resume brings it back to
		// 2.
		FloatRegistry.getInstance().pauseAll();
		assertEquals(0, sign.getShowState());
		FloatRegistry.getInstance().resumeAll();
		assertEquals(2, sign.getShowState());
		sign.suspendingView.performClick();
		assertTrue(tapped[0]);

		sign.hide();
		AppUtil.setSuspendingSignShow(false);
		sign.showSign();
		// Once the sign is set not to show, showSign leaves the state at 0.
		assertEquals(0, sign.getShowState());
		sign.destroy();
	}

	@Test
	public void thePlayerFollowsTheProgressAndGoesWhenPlayingStops() {
		Changdu home = Robolectric.buildActivity(Changdu.class).setup().get();
		VoiceFloatView player = new VoiceFloatView(home, null, null);
		MediaPlayReceiver.notifyProgress(home, "b1", "Night Story", "", "ndaction:listen(b1)", 30, 120);
		Screens.settle(200);
		String shown = Screens.text(player.suspendingView);
		// A progress of 30 out of 120 seconds must read as 00:30 / 02:00.
		assertTrue(shown, shown.contains("Night Story") && shown.contains("00:30 / 02:00"));
		assertEquals("ndaction:listen(b1)", player.action);

		MediaPlayReceiver.notifyStopped(home);
		Screens.settle(200);
		// A stop takes the player's view away, leaving suspendingView null.
		assertNull(player.suspendingView);
		player.destroy();
	}
}
