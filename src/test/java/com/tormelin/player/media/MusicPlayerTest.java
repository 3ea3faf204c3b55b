/*
 * Exercises MusicPlayer through setSource, play, pause and resume, with Robolectric's media player
 * shadow in place of the device player and a JDK HttpServer on a free local port serving remote
 * songs. setUp gives every source a 60-second length and records the listener's start, play, pause
 * and error calls in heard, in order. For remote songs the tests poll in 100 ms steps until
 * isDownloading turns false, then check the file and the state.
 */
package com.tormelin.player.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.Screens;
import com.tormelin.realvoice.VoicePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The media player: a file on the phone plays at once; a remote one is downloaded beside its
 * place, played once enough of it is there, and kept when complete. Pause and resume follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();
	private MusicPlayer player;

	@Before
	public void setUp() {
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so every source
		// prepares at once and reports the 60000 that getPlayDuration is checked against.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		player = new MusicPlayer(app);
		player.setListener(new VoicePlayer.PlayerStateListener() {
			public void onStart() {
				heard.add("start");
			}

			public void onBuffering() {
			}

			public void onPlay() {
				heard.add("play");
			}

			public void onPause() {
				heard.add("pause");
			}

			public void onPreparing() {
			}

			public void onError(String message) {
				heard.add("error " + message);
			}
		});
	}

	@Test
	public void aFileOnThePhonePlaysPausesAndResumes() throws Exception {
		File song = new File(app.getFilesDir(), "song.mp3");
		try (OutputStream out = new FileOutputStream(song)) {
			// The length comes from the provider set in setUp, not from these zero bytes.
			out.write(new byte[4096]);
		}
		// No server listens at this URL; with the file already at the path, play is expected to
		// start without fetching.
		player.setSource("http://localhost/song.mp3", song.getPath());
		player.play();
		Screens.settle(100);
		assertEquals(PlayerBase.STATE_PLAYING, player.state);
		assertEquals(60000, player.getPlayDuration());
		assertTrue(heard.toString(), heard.contains("play"));

		player.pause();
		assertEquals(PlayerBase.STATE_PAUSED, player.state);
		player.resume();
		assertEquals(PlayerBase.STATE_PLAYING, player.state);
	}

	@Test
	public void aRemoteFileIsDownloadedWhilePlaying() throws Exception {
		final byte[] audio = new byte[700 * 1024];
		// (byte) i wraps every 256 bytes into a repeating pattern, so a chunk written twice or out
		// of order fails the byte-for-byte comparison below.
		for (int i = 0; i < audio.length; i++) {
			audio[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/song.mp3", exchange -> {
			exchange.sendResponseHeaders(200, audio.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(audio);
			}
		});
		server.start();
		try {
			File song = new File(app.getFilesDir(), "remote.mp3");
			player.setSource("http://localhost:" + server.getAddress().getPort() + "/song.mp3", song.getPath());
			player.play();
			// Checked straight after play, before any settling, so the download must already be
			// under way when play returns.
			assertTrue(player.isDownloading());
			// At most 100 rounds of 100 ms, about ten seconds, ending early once the download
			// finishes.
			for (int i = 0; i < 100 && player.isDownloading(); i++) {
				Screens.settle(100);
			}
			assertArrayEquals(audio, Files.readAllBytes(song.toPath()));
			assertEquals(PlayerBase.STATE_PLAYING, player.state);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aSongPausedWhileItDownloadsResumesOnceTheDownloadEnds() throws Exception {
		final byte[] audio = new byte[700 * 1024];
		final CountDownLatch rest = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/paused.mp3", exchange -> {
			exchange.sendResponseHeaders(200, audio.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// 620 KiB of the 700 KiB go out and are flushed, so the player can reach playing
				// while 80 KiB are held back.
				out.write(audio, 0, 620 * 1024);
				out.flush();
				// If the latch is never counted down, the rest is still sent after ten seconds;
				// the await's result is not checked.
				rest.await(10, TimeUnit.SECONDS);
				out.write(audio, 620 * 1024, audio.length - 620 * 1024);
			} catch (InterruptedException e) {
				// HttpHandler.handle may throw only IOException, so the interrupt is wrapped in
				// one.
				throw new IOException(e);
			}
		});
		server.start();
		try {
			File song = new File(app.getFilesDir(), "paused.mp3");
			player.setSource("http://localhost:" + server.getAddress().getPort() + "/paused.mp3", song.getPath());
			player.play();
			// Waits until the partial body lets the player start, so the pause below hits a song
			// that is playing mid-download.
			for (int i = 0; i < 100 && player.state != PlayerBase.STATE_PLAYING; i++) {
				Screens.settle(100);
			}
			player.pause();
			// The rest of the body is released only after the pause, so the download ends while
			// the song is paused and must leave it paused.
			rest.countDown();
			for (int i = 0; i < 100 && player.isDownloading(); i++) {
				Screens.settle(100);
			}
			assertTrue(song.exists());
			assertEquals(PlayerBase.STATE_PAUSED, player.state);

			player.resume();
			assertTrue(player.player.isPlaying());
		} finally {
			server.stop(0);
		}
	}
}
