/*
 * Exercises the Ximalaya DownloadManager under Robolectric against a local com.sun HttpServer
 * serving a 100000-byte patterned body. Each test writes a Track into TrackDao as an earlier run
 * would have left it. start() then clears the DownloadManager singleton and XimalayaUtils'
 * initialized flag and calls initSdk, so the state is rebuilt from the database as after a process
 * restart. The Range headers the server sees are kept in ranges, showing whether a download began
 * at zero or resumed. waitFor polls the status every 50 ms.
 */
package com.ximalaya.ting.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.AppConfig;
import com.tormelin.Screens;
import com.tormelin.realvoice.ximalaya.XimalayaUtils;
import com.ximalaya.ting.android.download.exception.DownloadTaskException;
import com.ximalaya.ting.android.download.track.DownloadCallback;
import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.download.util.FilePaths;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Ximalaya track downloader as the app sets it up (XimalayaUtils.initSdk): tracks that a
 * previous run left in its database are downloaded from a local server, resumed from a partial
 * file, fail, or are cancelled; what it learnt survives a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDownloadTest {
	private static final byte[] AUDIO = new byte[100000];
	private HttpServer server;
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean slow;

	@Before
	public void serve() throws IOException {
		for (int i = 0; i < AUDIO.length; i++) {
			// With 31 odd, the byte pattern repeats only every 256 bytes (i=0 gives 7, i=1 gives
			// 38). Offsets of 1000 are not multiples of 256, so a misplaced or skipped chunk fails
			// the array comparison.
			AUDIO[i] = (byte) (i * 31 + 7);
		}
		// Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/track/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// String.valueOf turns a missing header into "null", so a fresh download is recorded
			// as "[null]".
			ranges.add(String.valueOf(range));
			// Only the digits are kept, so "bytes=30000-" gives 30000, and no header gives 0.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A ranged request gets 206 and the remaining length, for example 70000 for a start of
			// 30000.
			exchange.sendResponseHeaders(range == null ? 200 : 206, AUDIO.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				// The body goes out in 1000-byte chunks; slow adds 50 ms per chunk, so the full
				// body takes about 5 s, which leaves time to cancel.
				for (int i = from; i < AUDIO.length; i += 1000) {
					out.write(AUDIO, i, Math.min(1000, AUDIO.length - i));
					if (slow) {
						Thread.sleep(50);
					}
				}
			} catch (InterruptedException | IOException e) {
				// the client went away
			}
		});
		server.createContext("/gone/", exchange -> {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		// Resetting both before each test keeps one test's manager and initialisation from
		// reaching the next.
		DownloadManager.instance = null;
		XimalayaUtils.initialized = false;
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Track leftByAnEarlierRun(long id, String path, DownloadState state) {
		Track track = new Track();
		track.setDataId(id);
		SubordinatedAlbum album = new SubordinatedAlbum();
		album.setAlbumId(7);
		track.setAlbum(album);
		track.setTrackTitle("track " + id);
		track.setDownloadUrl("http://localhost:" + server.getAddress().getPort() + path);
		// The save path is the track id plus .mp3 in AppConfig.mp3Dir, for example 1.mp3.
		track.setDownloadedSaveFilePath(new File(AppConfig.mp3Dir, id + ".mp3").getPath());
		track.setDownloadStatus(state.getCode());
		new TrackDao(RuntimeEnvironment.getApplication()).saveTracks(Collections.singletonList(track));
		return track;
	}

	/** A new process: the app sets the downloader up again from its database. */
	private DownloadManager start() {
		DownloadManager.instance = null;
		XimalayaUtils.initialized = false;
		XimalayaUtils.initSdk();
		return DownloadManager.getInstance();
	}

	private DownloadState waitFor(DownloadManager manager, long id, DownloadState state) {
		// 200 polls of 50 ms wait at most 10 s; the status is returned either way, so a timeout
		// shows up as a failed equality.
		for (int i = 0; i < 200 && manager.getStatus(id) != state; i++) {
			Screens.settle(50);
		}
		return manager.getStatus(id);
	}

	@Test
	public void downloadsATrackThatSurvivesANewStart() throws IOException {
		Track track = leftByAnEarlierRun(1, "/track/1.mp3", DownloadState.STARTED);
		DownloadManager manager = start();
		// A track that an earlier run left STARTED comes back STOPPED, and nothing downloads until
		// resumeTrack.
		assertEquals(DownloadState.STOPPED, manager.getStatus(1));

		manager.resumeTrack(1);
		assertEquals(DownloadState.FINISHED, waitFor(manager, 1, DownloadState.FINISHED));
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(track.getDownloadedSaveFilePath()).toPath()));
		// Exactly one request, and it had no Range, so the whole body came in one fresh download.
		assertEquals("[null]", ranges.toString());

		manager = start();
		assertEquals(DownloadState.FINISHED, manager.getStatus(1));
		// Album 7 is the album id leftByAnEarlierRun sets.
		assertEquals(1, manager.getDownloadedTracks(7).size());
	}

	@Test
	public void goesOnFromAPartialFile() throws IOException {
		Track track = leftByAnEarlierRun(2, "/track/2.mp3", DownloadState.STOPPED);
		// The partial file at the temp path holds the first 30000 bytes, as a stopped run would
		// have left them.
		try (OutputStream out = new FileOutputStream(FilePaths.toTempPath(track.getDownloadedSaveFilePath()))) {
			out.write(AUDIO, 0, 30000);
		}
		DownloadManager manager = start();
		manager.resumeTrack(2);
		assertEquals(DownloadState.FINISHED, waitFor(manager, 2, DownloadState.FINISHED));
		// The resume asked for the rest from 30000, and the final file still equals AUDIO, so the
		// kept bytes and the remaining 70000 were joined in order.
		assertEquals("[bytes=30000-]", ranges.toString());
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(track.getDownloadedSaveFilePath()).toPath()));
	}

	@Test
	public void aTrackTheServerLacksEndsInError() {
		Track track = leftByAnEarlierRun(3, "/gone/3.mp3", DownloadState.STOPPED);
		DownloadManager manager = start();
		manager.resumeTrack(3);
		assertEquals(DownloadState.ERROR, waitFor(manager, 3, DownloadState.ERROR));
		// After a 404, no file is left at the save path, and the ERROR status outlives a new
		// start.
		assertFalse(new File(track.getDownloadedSaveFilePath()).exists());
		assertEquals(DownloadState.ERROR, start().getStatus(3));
	}

	@Test
	public void cancellingDropsTheTrackAndItsPartialFile() {
		// slow is set before the resume so that the download is still running when it is
		// cancelled.
		slow = true;
		Track track = leftByAnEarlierRun(4, "/track/4.mp3", DownloadState.STOPPED);
		DownloadManager manager = start();
		manager.resumeTrack(4);
		File temp = new File(FilePaths.toTempPath(track.getDownloadedSaveFilePath()));
		// Waits at most 5 s for the first bytes to reach the temp file, proving the download was
		// under way.
		for (int i = 0; i < 100 && temp.length() == 0; i++) {
			Screens.settle(50);
		}
		assertTrue(temp.length() > 0);

		manager.cancelTrack(4);
		assertEquals(DownloadState.NOADD, waitFor(manager, 4, DownloadState.NOADD));
		// A short settle after the NOADD status before the files are checked.
		Screens.settle(300);
		assertFalse(temp.exists());
		assertFalse(new File(track.getDownloadedSaveFilePath()).exists());
		assertEquals(DownloadState.NOADD, start().getStatus(4));
	}

	@Test
	public void aTrackTheCatalogueCannotGiveIsReported() {
		// Id 5 was never saved, so the download is asked for a track the database does not hold.
		DownloadManager manager = start();
		final List<String> heard = new ArrayList<String>();
		manager.downloadTrack(5, new DownloadCallback<DownloadTaskException>() {
			@Override
			public void onStart() {
				heard.add("start");
			}

			@Override
			public void onFinish() {
				heard.add("finish");
			}

			@Override
			public void onUpdate(DownloadTaskException error) {
				heard.add("error " + error.getCode());
			}
		});
		Screens.settle(300);
		// Within 300 ms exactly three callbacks arrive, in the order start, error, finish, and the
		// status stays NOADD.
		assertEquals(3, heard.size());
		assertEquals("start", heard.get(0));
		assertTrue(heard.get(1), heard.get(1).startsWith("error "));
		assertEquals("finish", heard.get(2));
		assertEquals(DownloadState.NOADD, manager.getStatus(5));
	}
}
