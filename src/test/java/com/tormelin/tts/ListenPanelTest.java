/*
 * Opens an 80-line book in TextViewerActivity, starts listening from the reader's menu and plays
 * touch, key and phone-state input, stepping the reader with Reading.frames. Progress is followed
 * through marked(), the start of the sentence the reader currently marks. It must move while
 * reading goes on, hold still while paused and return to -1 once listening ends. The last test
 * calls SndaTtsPlayer directly with its engine service replaced.
 */
package com.tormelin.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.snda.tts.service.ITtsService;
import com.snda.tts.service.TtsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reading aloud through the speech engine's stand-in, which speaks silently at a plain pace. */
@RunWith(RobolectricTestRunner.class)
public class ListenPanelTest {
	/** Where the sentence that the reader marks begins, or -1 with none marked. */
	private static long marked() {
		// getCurrentItem is read twice, so the two calls must agree within one step.
		return ApplicationInit.getCurrentItem() == null ? -1 : ApplicationInit.getCurrentItem().getNoteBeginLocation();
	}

	/**
	 * Joins the text of every dialog Robolectric has shown that is still showing; dismissed ones
	 * are skipped.
	 */
	private static String dialogs() {
		StringBuilder shown = new StringBuilder();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				shown.append(Screens.text(dialog.getWindow().getDecorView()));
			}
		}
		return shown.toString();
	}

	/** A book of 80 sentences, read aloud from the reader's menu. */
	private static TextViewerActivity listen() throws Exception {
		StringBuilder text = new StringBuilder();
		// Builds 80 lines of the form "Sentence 0 is read aloud." up to 79, one per line, so
		// listening has enough pages to turn.
		for (int i = 0; i < 80; i++) {
			text.append("Sentence ").append(i).append(" is read aloud.\n");
		}
		TextViewerActivity reader = Reading.open(Reading.write("aloud.txt", text.toString().getBytes("UTF-8")));
		// The menu key opens the reader's menu, which needs frames before its grid exists.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Reading.frames(reader, 500);
		AdapterView<?> menu = (AdapterView<?>) reader.findViewById(R.id.dragGridView);
		// Position 2 of the menu grid is the entry that starts listening.
		menu.performItemClick(null, 2, 2);
		Reading.frames(reader, 1000);
		return reader;
	}

	@Test
	public void aTapWhileListeningPausesAndShowsTheControlsWithTheEngineVoices() throws Exception {
		TextViewerActivity reader = listen();
		View screen = reader.getWindow().getDecorView();
		float x = screen.getWidth() / 2f, y = screen.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap at the middle of the screen.
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		Reading.frames(reader, 500);
		assertTrue(Reading.listenPanel(reader).isPanelShown());
		long paused = marked();
		// While the controls show, a further 1000 of frames must leave the mark where it was.
		Reading.frames(reader, 1000);
		assertEquals(paused, marked());
		// the engine's voices, and the entry that adds more
		assertTrue(((ViewGroup) reader.findViewById(R.id.tts_role_group)).getChildCount() > 1);
		// a tap outside the controls hides them and the reading goes on
		y = screen.getHeight() * 0.2f;
		down = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		Reading.frames(reader, 1500);
		assertFalse(Reading.listenPanel(reader).isPanelShown());
		assertNotEquals(paused, marked());
	}

	/** A finger put on a view's middle, moved across by the given part of its width, and lifted. */
	private static void drag(TextViewerActivity reader, View view, float across) {
		int[] at = new int[2];
		// getLocationInWindow gives the view's offset, so the touch lands at its centre in window
		// coordinates.
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, each adding a fifth of the distance: with across 0.3 on a 500 px view that
		// is 30 px a step, 150 px in all.
		for (int i = 1; i <= 5; i++) {
			reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + view.getWidth() * across * i / 5, y, 0));
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x + view.getWidth() * across, y, 0));
		Reading.frames(reader, 1000);
	}

	@Test
	public void theSpeedBarSetsTheSpeedAndStopListeningEndsIt() throws Exception {
		TextViewerActivity reader = listen();
		View screen = reader.getWindow().getDecorView();
		// A drag of 0 is a tap at the screen's middle, which brings up the controls.
		drag(reader, screen, 0);
		SeekBar speed = reader.findViewById(R.id.listen_volume_seekBar);
		assertTrue(speed.isShown());
		int before = PlaySettings.getPlaySpeed();
		drag(reader, speed, 0.3f);
		// Dragging right must raise the bar, and the new value must reach PlaySettings.
		assertTrue(before + " then " + speed.getProgress(), speed.getProgress() > before);
		assertEquals(speed.getProgress(), PlaySettings.getPlaySpeed());
		View stop = reader.findViewById(R.id.layout_exit_read);
		assertTrue(stop.isShown());
		// A tap on the stop entry removes the panel and clears the mark.
		drag(reader, stop, 0);
		assertNull(Reading.listenPanel(reader));
		assertEquals(-1, marked());
	}

	@Test
	public void listenMarksEachSentenceInTurnTurnsThePageAndPausesForACall() throws Exception {
		TextViewerActivity reader = listen();
		String firstPage = Reading.shown(reader);
		// No other-audio warning may show when listening starts.
		assertFalse(dialogs(), dialogs().contains(reader.getString(R.string.hint_other_audio_palying)));
		// Waits up to 20 rounds of 250 for the first sentence to be marked.
		for (int i = 0; i < 20 && marked() < 0; i++) {
			Reading.frames(reader, 250);
		}
		long first = marked();
		Reading.frames(reader, 1000);
		assertTrue(first + " then " + marked(), first >= 0 && marked() > first);

		// Waits up to 20 rounds of 500 for the shown text to change, meaning listening turned the
		// page.
		for (int i = 0; i < 20 && Reading.shown(reader).equals(firstPage); i++) {
			Reading.frames(reader, 500);
		}
		assertNotEquals(firstPage, Reading.shown(reader));

		// The phone-state broadcast is sent before the call state is set to ringing.
		reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Screens.settle(100);
		TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Reading.frames(reader, 500);
		// Ringing pauses reading: the mark holds for 1000 of frames, and it moves again once the
		// call state goes back to idle.
		long paused = marked();
		Reading.frames(reader, 1000);
		assertEquals(paused, marked());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Reading.frames(reader, 1000);
		assertNotEquals(paused, marked());

		// Back opens a dialog, and its button2 ends listening.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.settle(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Reading.frames(reader, 1000);
		assertNull(Reading.listenPanel(reader));
		assertEquals(-1, marked());
		assertFalse(dialogs(), dialogs().contains(reader.getString(R.string.hint_other_audio_palying)));
	}

	@Test
	public void stopWhileTheSndaEngineSpeaksStopsTheEngine() {
		final StringBuilder stopped = new StringBuilder();
		// The player is built with null, and its ttsService is replaced by an object that only
		// records stop.
		SndaTtsPlayer player = new SndaTtsPlayer(null);
		player.ttsService = new ITtsService() {
			public int speak(TtsTask task) { return 0; }
			public void stop(String callbackAction) { stopped.append("stopped"); }
			public void activate() {}
			public IBinder asBinder() { return null; }
		};
		// State 1 stands for speaking here; stop must call the service's stop and leave state 0.
		player.setPlayState(1);
		player.stop();
		assertEquals("stopped", stopped.toString());
		assertEquals(0, player.getPlayState());
	}
}
