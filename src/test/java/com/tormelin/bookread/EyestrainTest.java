/*
 * Drives EyestrainManager's timer around a text reader. The interval index from ReadSettings
 * decides whether startTimer arms a timer, and running EyestrainTimerTask by hand plays the part
 * of the time running out.
 */
package com.tormelin.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.setting.ReadSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eye-strain reminder: after the chosen time on a reading page, a rest screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class EyestrainTest {
	/**
	 * The timer is static state in EyestrainManager; stopping it keeps it from firing into the
	 * next test.
	 */
	@After
	public void stop() {
		EyestrainManager.stopTimer();
	}

	private static TextViewerActivity readWithReminder(int interval) throws Exception {
		TextViewerActivity reader = Reading.open(Reading.write("rest.txt", "A short page.\n".getBytes("UTF-8")));
		ReadSettings.getInstance().setEyeStrainIndex(interval);
		EyestrainManager.startTimer();
		// 300 ms of real time after the start, before any check.
		Thread.sleep(300);
		return reader;
	}

	@Test
	public void restScreenComesWhenTheTimeIsUpAndATapEndsIt() throws Exception {
		TextViewerActivity reader = readWithReminder(1);
		assertNotNull(EyestrainManager.timer);

		// Fired directly instead of waiting a whole interval; it clears the timer and starts
		// EyestrainActivity from the reader.
		new EyestrainTimerTask(new TimerStarter()).run();
		Screens.settle(200);
		assertNull(EyestrainManager.timer);
		Intent rest = shadowOf(reader).getNextStartedActivity();
		assertEquals(EyestrainActivity.class.getName(), rest.getComponent().getClassName());

		Activity screen = Screens.open(rest);
		// the way back to the reader that lies under the rest screen
		assertEquals(View.VISIBLE, screen.findViewById(R.id.panel_listen_goto).getVisibility());
		// A tap anywhere on the layout ends the rest screen.
		screen.findViewById(R.id.eye_layout).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noReminderWhenItIsOff() throws Exception {
		// Index 0 arms no timer at all.
		readWithReminder(0);
		assertNull(EyestrainManager.timer);
		assertFalse(EyestrainManager.timerActive);
	}
}
