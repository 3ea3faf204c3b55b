/*
 * Opens SoundComicActivity for book 90 against StandInServer, whose replies to requests 31010 and
 * 31011 give the book's detail and two chapters whose addresses point back at the server. The
 * media player shadow reports every source as 60 seconds long, so idling the main looper for 60
 * seconds plays a chapter to its end. setUp settles, starts the server, turns off manualPlay and
 * reports Wi-Fi. The mobile-data test overrides that network before opening the screen.
 */
package com.tormelin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/**
 * The sound comic screen (video): the book's detail and chapters from the stand-in server, the
 * chapter playing in CustomExoPlayerView through the media player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundComicTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void setUp() {
		Screens.settle(300);
		server = StandInServer.start();
		CustomExoPlayerView.manualPlay = false;
		// MediaInfo(60000, 0) gives every source a 60 000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		network(ConnectivityManager.TYPE_WIFI);
		// The detail record is positional: id 90, the title, the author, an empty field, the
		// description the first test looks for, another empty field, and 0.
		server.answer(31010, Reply.ok(new Reply().l(90).s("Sound Comic").s("Author").s("").s("A comic that speaks").s("").i(0)).bytes());
		// Two chapter records follow their count, and then come one further record and an empty
		// string. Reordering any append changes what the screen reads.
		server.answer(31011, Reply.ok(new Reply().i(2).record(chapter(1, "Part One")).record(chapter(2, "Part Two"))
				.i(1).record(new Reply().i(1).i(1).i(10000).i(2)).s("")).bytes());
	}

	private void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported as connected and available and differs only in type. open() must
		// come after this call so the screen sees that type when it starts.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private Reply chapter(int index, String name) {
		// Each chapter gets its own address on the server, /v1.mp4 or /v2.mp4, so the player's
		// source differs per chapter.
		return new Reply().l(index).l(500 + index).s(name).s("1M").s(server.url("/v" + index + ".mp4")).b(false).l(5000).i(320).i(240);
	}

	private SoundComicActivity open() {
		Intent intent = new Intent(app, SoundComicActivity.class).putExtra("id", "90");
		SoundComicActivity screen = (SoundComicActivity) Screens.open(intent);
		Screens.settle(1500);
		return screen;
	}

	private static String playing(SoundComicActivity screen) {
		// The player view's own title view names the chapter playing. This is a different view
		// from the screen's title, which shows the book's name.
		return ((TextView) screen.playerView.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void playsTheBooksChaptersOneAfterAnother() {
		SoundComicActivity screen = open();
		assertTrue(Screens.text(screen.getWindow().getDecorView()).contains("A comic that speaks"));
		assertEquals("Sound Comic", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		GridView chapters = screen.findViewById(R.id.chapter_grid);
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals("Part One", playing(screen));
		assertTrue(screen.playerView.isPlaying());

		// the first part plays to its end, then the next one starts
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Screens.settle(300);
		assertEquals("Part Two", playing(screen));
		assertTrue(screen.playerView.isPlaying());

		// Clicking grid item 0, with its view built from the adapter, goes back to the first
		// chapter.
		chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
		Screens.settle(500);
		assertEquals("Part One", playing(screen));
	}

	@Test
	public void overMobileDataItAsksFirst() {
		network(ConnectivityManager.TYPE_MOBILE);
		SoundComicActivity screen = open();
		View ask = screen.playerView.findViewById(R.id.net_check_view);
		assertEquals(View.VISIBLE, ask.getVisibility());
		// Over mobile data, the check view shows and nothing plays until net_check_continue is
		// clicked.
		assertFalse(screen.playerView.isPlaying());

		screen.playerView.findViewById(R.id.net_check_continue).performClick();
		Screens.settle(500);
		assertEquals(View.GONE, ask.getVisibility());
		assertTrue(screen.playerView.isPlaying());
	}

	@Test
	public void leavingABookNotOnTheShelfOffersToAddIt() {
		SoundComicActivity screen = open();
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
