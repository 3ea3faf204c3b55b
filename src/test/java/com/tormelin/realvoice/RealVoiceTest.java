/*
 * Runs RealVoiceActivity with VoiceManagerService, with StandInServer answering request 1009 with
 * a book's chapter list and Robolectric's media player, network and notification shadows in place
 * of the device. setUp waits for start-up traffic, clears VoicePlayerManager, gives every chapter
 * a two-hour length and sets Wi-Fi. Each test sets its reply through answerChapters, or directly,
 * and then calls open, which creates the service, builds the screen with bookId and lets the list
 * arrive and the first chapter start before any assertion.
 */
package com.tormelin.realvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.realvoice.service.VoiceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Audio books: RealVoiceActivity and its playing service VoiceManagerService, with the book's
 * chapter list from the stand-in server and the device's media player.
 */
@RunWith(RobolectricTestRunner.class)
public class RealVoiceTest {
	private StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<RealVoiceActivity> screen;
	private int bookId;

	@Before
	public void setUp() {
		// the app's start-up connections finish first: the server's trust then holds for this run
		Screens.settle(300);
		server = StandInServer.start();
		VoicePlayerManager.release();
		// a chapter lasts two hours on the device, so that none ends by itself during a test
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7200000, 0));
		network(ConnectivityManager.TYPE_WIFI);
	}

	private void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is set; the tests switch it between Wi-Fi and mobile before open
		// to change what the screen does before playing.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static Reply chapter(int index, String name) {
		// A chapter record: id "c" + index, the name, three more strings, a count of 3 followed by
		// one record per quality 0 to 2, and last the index as a string.
		Reply chapter = new Reply().s("c" + index).s(name).s("2").s("0").s("0").i(3);
		for (int quality = 0; quality < 3; quality++) {
			chapter.record(new Reply().s("http://localhost/voice/" + index + "_" + quality + ".mp3").i(95).s("1000"));
		}
		return chapter.s(String.valueOf(index));
	}

	/** Each test its own book: the app keeps the listening progress of a book across tests. */
	private void answerChapters(int bookId) {
		this.bookId = bookId;
		// After the names come a count of 3 and the three chapter records, then a count of 1 with
		// one more record, then a long and a string; the order is the order the reply is read in.
		Reply body = new Reply().l(bookId).s("The Voice Book").s("").s("A book read aloud").s("Author A").s("Reader R")
				.s("ongoing").s("5")
				.i(3).record(chapter(1, "Chapter One")).record(chapter(2, "Chapter Two")).record(chapter(3, "Chapter Three"))
				.i(1).record(new Reply().i(1).i(1).i(5).i(3))
				.l(0).s("");
		server.answer(1009, Reply.ok(body).bytes());
	}

	private RealVoiceActivity open() {
		// The service runs before the screen asks for it: ShadowServiceHost would otherwise make
		// one per start command queued while it creates the service.
		ServiceConnection none = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// BIND_AUTO_CREATE is what creates the service; the empty connection is dropped at once,
		// since none of its calls are needed.
		app.bindService(new Intent(app, VoiceManagerService.class), none, Context.BIND_AUTO_CREATE);
		app.unbindService(none);

		Intent intent = new Intent(app, RealVoiceActivity.class);
		intent.putExtra(RealVoiceActivity.KEY_BOOK_ID, String.valueOf(bookId));
		screen = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
		// 1.5 seconds of looper time let the chapter list come back and the first chapter start.
		Screens.settle(1500);
		return screen.get();
	}

	private static void click(RealVoiceActivity activity, int id) {
		activity.findViewById(id).performClick();
		Screens.settle(1100);
	}

	@Test
	public void playsPausesAndGoesToTheNextChapter() {
		answerChapters(42);
		RealVoiceActivity activity = open();
		assertEquals("The Voice Book", activity.bookName.getText().toString());
		assertEquals("Chapter One", activity.chapterName.getText().toString());
		assertEquals("01:35", activity.totalPosition.getText().toString());
		assertTrue(activity.player.isPlaying());
		// The screen asks for the list with the book id it was opened with.
		assertEquals(String.valueOf(bookId), server.request(1009).param("BookId"));

		// The start button toggles, so a click while playing pauses.
		click(activity, R.id.start);
		assertFalse(activity.player.isPlaying());

		click(activity, R.id.voice_next);
		assertEquals("Chapter Two", activity.chapterName.getText().toString());
		// Chapter indexes count from 1, so the second chapter is 2.
		assertEquals(2, activity.player.getChapterIndex());
		assertTrue(activity.player.isPlaying());
	}

	@Test
	public void theChapterListPicksTheChapterToPlay() {
		answerChapters(47);
		RealVoiceActivity activity = open();
		activity.findViewById(R.id.content).performClick();
		Activity list = Screens.next(activity);
		Screens.settle(1000);
		ListView chapters = list.findViewById(R.id.chapterList);
		assertEquals(3, chapters.getAdapter().getCount());
		String shown = Screens.text(chapters.getAdapter().getView(2, null, chapters));
		assertTrue(shown, shown.contains("Chapter Three"));

		// Position 1 is the second row, Chapter Two; picking it must finish the list screen.
		chapters.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the test hands
		// the list's result code and intent to the player screen.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Screens.settle(1000);
		assertEquals("Chapter Two", activity.chapterName.getText().toString());
		assertTrue(activity.player.isPlaying());
	}

	@Test
	public void nextOnTheLastChapterEndsTheBook() {
		answerChapters(43);
		RealVoiceActivity activity = open();
		click(activity, R.id.voice_next);
		click(activity, R.id.voice_next);
		assertEquals("Chapter Three", activity.chapterName.getText().toString());
		click(activity, R.id.voice_next);
		// A third next on the last of three chapters leaves the chapter and its index where they
		// were.
		assertEquals("Chapter Three", activity.chapterName.getText().toString());
		assertEquals(3, activity.player.getChapterIndex());
	}

	@Test
	public void sleepTimerCountsDownAndStopsPlaying() {
		answerChapters(44);
		RealVoiceActivity activity = open();
		click(activity, R.id.clock);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.clock_view).getVisibility());
		click(activity, R.id.clock_10);
		assertEquals(View.GONE, activity.findViewById(R.id.clock_view).getVisibility());
		// clock_10 sets ten minutes, and the 1.1 seconds settled by click take the reading just
		// below 10:00, so it starts with 09:.
		assertTrue(activity.clockText.getText().toString(), activity.clockText.getText().toString().startsWith("09:"));
		assertTrue(activity.player.isPlaying());

		// Ten minutes of main looper time run at once; with two-hour chapters, only the timer can
		// stop playing.
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertFalse(activity.player.isPlaying());
		assertEquals("", activity.clockText.getText().toString());
	}

	@Test
	public void offWifiItAsksBeforePlaying() {
		// Set before open, so the screen sees a mobile network from the start.
		network(ConnectivityManager.TYPE_MOBILE);
		answerChapters(45);
		RealVoiceActivity activity = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The dialog asks before playing, so nothing plays yet, though the first chapter's name
		// already shows.
		assertFalse(activity.player.isPlaying());
		assertEquals("Chapter One", activity.chapterName.getText().toString());
	}

	@Test
	public void aFailedChapterListIsShown() {
		// No answerChapters here: open reads bookId directly, and request 1009 gets a failing
		// reply with code -1.
		bookId = 40;
		server.answer(1009, Reply.head(-1, "no such book").bytes());
		RealVoiceActivity activity = open();
		assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
		assertEquals("", activity.chapterName.getText().toString());
		assertFalse(activity.player.isPlaying());
	}

	@Test
	public void inTheBackgroundTheNotificationAndTheReceiversControlPlaying() throws Exception {
		answerChapters(46);
		RealVoiceActivity activity = open();
		// Pausing and stopping the screen puts the app in the background, where the notification
		// checked below must show.
		screen.pause().stop();
		Screens.settle(200);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(123321);
		assertNotNull(shown);
		assertEquals("The Voice Book", shadowOf(shown).getContentTitle().toString());
		assertEquals("Chapter One", shadowOf(shown).getContentText().toString());

		// The first action toggles: the first send pauses and the second resumes.
		shown.actions[0].actionIntent.send();
		Screens.settle(200);
		assertFalse(activity.player.isPlaying());
		shown.actions[0].actionIntent.send();
		Screens.settle(200);
		assertTrue(activity.player.isPlaying());

		// Android sends ACTION_AUDIO_BECOMING_NOISY when audio is about to move to the speaker, as
		// when headphones are unplugged; playing must pause on it.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Screens.settle(200);
		assertFalse(activity.player.isPlaying());

		// another screen asks the player to close
		app.sendBroadcast(new Intent("com.tormelin.media.request.state").putExtra("com.tormelin.media.request.opera", 1));
		Screens.settle(200);
		assertNull(shadowOf(manager).getNotification(123321));
	}
}
