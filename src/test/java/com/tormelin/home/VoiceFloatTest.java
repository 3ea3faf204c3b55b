/*
 * Drives the home screen's voice float through MediaPlayReceiver's progress and stop
 * notifications. It reads the float's private suspendingView field by reflection to see whether
 * the float is shown. A progress of 30 out of 120 is rendered as "00:30 / 02:00", minutes and
 * seconds of each. Once the activity is destroyed, a further progress notification must not bring
 * the float back.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The voice float on the main screen: it shows what a voice player plays, and goes when playing stops. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFloatTest {
	@Test
	public void aPlayingBookShowsInTheFloatUntilItStops() {
		ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class).setup();
		Changdu home = controller.get();
		Screens.settle(500);

		MediaPlayReceiver.notifyProgress(home, "7", "Sea Tales", null, null, 30, 120);
		Screens.settle(300);
		// The field is private, so ReflectionHelpers reads it; null means no float view exists at
		// that moment.
		View shown = ReflectionHelpers.getField(home.voiceFloatView, "suspendingView");
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("Sea Tales", ((TextView) shown.findViewById(R.id.book_name)).getText().toString());
		assertEquals("00:30 / 02:00", ((TextView) shown.findViewById(R.id.string_pro)).getText().toString());

		MediaPlayReceiver.notifyStopped(home);
		Screens.settle(300);
		assertEquals(null, ReflectionHelpers.getField(home.voiceFloatView, "suspendingView"));

		// The screen is taken through its whole teardown first, so the next notification checks
		// that a destroyed screen no longer reacts.
		controller.pause().stop().destroy();
		MediaPlayReceiver.notifyProgress(home, "7", "Sea Tales", null, null, 40, 120);
		Screens.settle(300);
		assertEquals(null, ReflectionHelpers.getField(home.voiceFloatView, "suspendingView"));
	}
}
