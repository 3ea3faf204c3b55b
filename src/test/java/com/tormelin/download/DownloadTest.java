package com.tormelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.ShadowServiceHost;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.storage.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Downloads of the download list from a server on this machine, shown in the download panel:
 * progress and completion, a failed download, and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The sizes are 200 KiB and 640 KiB; the static block fills both so assertArrayEquals checks
	 * every byte against a known pattern.
	 */
	private static final byte[] BOOK = new byte[200 * 1024];
	private static final byte[] SONG = new byte[640 * 1024];
	private HttpServer server;
	private File target;
	private final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());

	static {
		for (int i = 0; i < BOOK.length; i++) {
			// A repeating a to z pattern, so a lost or shifted piece changes the bytes.
			BOOK[i] = (byte) ('a' + i % 26);
		}
		for (int i = 0; i < SONG.length; i++) {
			// Values cycle through 0 to 250; that period does not divide 1024, so a chunk copied
			// to the wrong offset shows.
			SONG[i] = (byte) (i % 251);
		}
	}

	@Before
	public void serve() throws IOException {
		// Port 0 lets the system pick a free port, which data() reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the book comes in 20 pieces over four seconds
		server.createContext("/book.txt", exchange -> {
			fetched.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, BOOK.length);
			OutputStream out = exchange.getResponseBody();
			try {
				for (int i = 0; i < 20; i++) {
					// Each piece is 10240 bytes: piece i starts at i * 10240, and the 20 pieces
					// cover all 204800.
					out.write(BOOK, i * BOOK.length / 20, BOOK.length / 20);
					out.flush();
					Thread.sleep(200);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the send early and keeps the thread's interrupt flag set.
				Thread.currentThread().interrupt();
			} finally {
				exchange.close();
			}
		});
		// an audio file served from the byte a range asks for
		server.createContext("/song.mp3", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// The header is cut down to its digits: "bytes=307200-" gives 307200, the offset to
			// start from.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// The status is 206 with the remaining length when a range came, else 200 with the
			// whole file.
			exchange.sendResponseHeaders(range == null ? 200 : 206, SONG.length - from);
			exchange.getResponseBody().write(SONG, from, SONG.length - from);
			exchange.close();
		});
		// the same audio file from a server that ignores ranges
		server.createContext("/whole.mp3", exchange -> {
			exchange.sendResponseHeaders(200, SONG.length);
			exchange.getResponseBody().write(SONG);
			exchange.close();
		});
		server.createContext("/missing.txt", exchange -> {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		// A cached pool lets the slow book send while other requests are answered, as the
		// two-download test needs.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// nanoTime keeps each test's file name distinct.
		target = new File(StoragePaths.getWritableRoot(), "download/dl" + System.nanoTime() + ".txt");
	}

	@After
	public void stop() {
		server.stop(0);
		target.delete();
		new File(target.getPath() + ".temp").delete();
		new File(target.getPath() + ".second").delete();
		new File(target.getPath() + ".second.temp").delete();
	}

	private DownloadData data(String name) {
		DownloadData data = new DownloadData();
		data.setType(DownloadData.CATEGORY_BOOK);
		// Id and name both derive from the target file name, and tests find their record in
		// getDownloads by that name.
		data.setId("id-" + target.getName());
		data.setName(target.getName());
		data.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
		data.setPath(target.getAbsolutePath());
		return data;
	}

	private <T extends BaseDownloadPanel> T openPanel(Class<T> type, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra(DownloadManagerService.DOWNLOAD_DATA_KEY, (android.os.Parcelable) data(name));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private DownloadPanel openPanel(String name) {
		return openPanel(DownloadPanel.class, name);
	}

	private static void settleUntilFinished(android.app.Activity panel, long millis) {
		// The wait runs in steps of 100 until the panel finishes or the time is up; callers then
		// assert on isFinishing themselves.
		long end = System.currentTimeMillis() + millis;
		while (!panel.isFinishing() && System.currentTimeMillis() < end) {
			Screens.settle(100);
		}
	}

	@Test
	public void aDownloadShowsProgressAndEndsInItsFile() throws IOException {
		DownloadPanel panel = openPanel("book.txt");
		// The loop waits up to 40 settles for the first progress; the book takes about four
		// seconds, so the panel is still open by then.
		for (int i = 0; i < 40 && panel.progressBar.getProgress() == 0; i++) {
			Screens.settle(100);
		}
		assertFalse(panel.isFinishing());
		int progress = panel.progressBar.getProgress();
		// Progress runs to 1000, so the text shows tenths of a percent: 250 reads "25.0%".
		assertTrue("progress " + progress, progress > 0 && progress < 1000);
		assertEquals(progress / 10.0F + "%", panel.progressText.getText().toString());

		settleUntilFinished(panel, 10000);
		assertTrue(panel.isFinishing());
		assertArrayEquals(BOOK, Files.readAllBytes(target.toPath()));
		// No .temp file may remain once the download ends.
		assertFalse(new File(target.getPath() + ".temp").exists());
		assertFalse(DatabaseManager.getShelfCache().hasUnfinishedDownloads());
	}

	@Test
	public void aFailedDownloadClosesThePanelAndIsKeptAsFailed() {
		DownloadPanel panel = openPanel("missing.txt");
		// The 404 makes the panel close.
		settleUntilFinished(panel, 5000);
		assertTrue(panel.isFinishing());
		assertFalse(target.exists());
		DownloadData kept = null;
		for (DownloadData data : DatabaseManager.getShelfCache().getDownloads()) {
			if (data.getName().equals(target.getName())) {
				kept = data;
			}
		}
		assertEquals(DownloadManagerService.STATUS_FAILED, kept.getStatus());
	}

	@Test
	public void aFailedDownloadIsStillFailedWhenTheServiceStartsAgain() {
		settleUntilFinished(openPanel("missing.txt"), 5000);
		// Creating the service again, as on a restart, must keep the stored failed status.
		Robolectric.buildService(DownloadManagerService.class).create();
		DownloadData kept = null;
		for (DownloadData data : DatabaseManager.getShelfCache().getDownloads()) {
			if (data.getName().equals(target.getName())) {
				kept = data;
			}
		}
		assertEquals(DownloadManagerService.STATUS_FAILED, kept.getStatus());
	}

	@Test
	public void cancelStopsTheDownloadAndDropsIt() {
		DownloadPanel panel = openPanel("book.txt");
		// One second in, the book is only partly sent.
		Screens.settle(1000);
		panel.findViewById(R.id.exit_button).performClick();
		settleUntilFinished(panel, 5000);
		assertTrue(panel.isFinishing());
		// the transfer stopped: it never completes
		Screens.settle(4000);
		// Had the transfer gone on, the four-second wait would have let it finish and reach
		// STATUS_DONE.
		assertTrue(panel.downloadData.getStatus() != DownloadManagerService.STATUS_DONE);
		assertFalse(target.exists());
		assertFalse(new File(target.getPath() + ".temp").exists());
		// No record with the target name may be left.
		for (DownloadData data : DatabaseManager.getShelfCache().getDownloads()) {
			assertFalse(data.getName().equals(target.getName()));
		}
	}

	@Test
	public void aDownloadStartedWhileAnotherRunsIsFetchedOnce() {
		openPanel("book.txt");
		Screens.settle(1000);
		// The ?second query gives the second download its own URL on the same book context, so
		// fetched can count it apart.
		DownloadData second = data("book.txt?second");
		second.setId("second-" + target.getName());
		second.setName("second-" + target.getName());
		second.setPath(target.getPath() + ".second");
		Robolectric.buildActivity(DownloadPanel.class, new Intent(RuntimeEnvironment.getApplication(), DownloadPanel.class)
				.putExtra(DownloadManagerService.DOWNLOAD_DATA_KEY, (android.os.Parcelable) second)).setup();
		Screens.settle(2000);
		int fetches = 0;
		for (String uri : new ArrayList<String>(fetched)) {
			fetches += uri.endsWith("?second") ? 1 : 0;
		}
		// Exactly one ?second request means the second download was neither dropped nor fetched
		// twice while the first one ran.
		assertEquals(1, fetches);
	}

	@Test
	public void leavingThePanelUnbindsTheDownloadService() {
		DownloadPanel panel = openPanel("book.txt");
		// bound turns true once the panel has connected to the service; destroying it earlier
		// would leave nothing to unbind.
		for (int i = 0; i < 40 && !panel.bound; i++) {
			Screens.settle(100);
		}
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(panel);
		Screens.settle(500);
		// ShadowServiceHost keeps a static map of open connections whose values are service class
		// names; none may still name DownloadManagerService.
		assertFalse(ReflectionHelpers.<Map<?, String>>getStaticField(ShadowServiceHost.class, "connections")
				.containsValue(DownloadManagerService.class.getName()));
	}

	@Test
	public void theNewDownloadPanelNamesTheDownloadAndClosesWhenItIsDone() throws IOException {
		NewDownloadPanel panel = openPanel(NewDownloadPanel.class, "book.txt");
		// The title is new_download_title filled in with the file name.
		assertEquals(panel.getString(R.string.new_download_title, target.getName()),
				((android.widget.TextView) panel.findViewById(R.id.alertTitle)).getText().toString());
		settleUntilFinished(panel, 10000);
		assertTrue(panel.isFinishing());
		assertArrayEquals(BOOK, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void aLinkIsDownloadedToTheDownloadFolder() throws IOException {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/book.txt";
		// The link's last segment, book.txt, gives the saved name under download/.
		File saved = new File(StoragePaths.getWritableRoot(), "download/book.txt");
		// A file left by an earlier run is removed, so exists() below reflects this download only.
		saved.delete();
		DownloadManager.download(Robolectric.buildActivity(android.app.Activity.class).setup().get(), url);
		try {
			// The loop waits up to 100 settles until the file exists and the download list is
			// empty again.
			for (int i = 0; i < 100 && !(saved.exists() && DatabaseManager.getShelfCache().getDownloads().isEmpty()); i++) {
				Screens.settle(100);
			}
			assertTrue(DatabaseManager.getShelfCache().getDownloads().isEmpty());
			assertArrayEquals(BOOK, Files.readAllBytes(saved.toPath()));
		} finally {
			saved.delete();
		}
	}

	@Test
	public void aVoiceDownloadGoesOnFromWhereItsFileStopped() throws IOException {
		// The task is expected to resume from the .dat file beside the .mp3, so the first 300 KiB
		// of the song are written there.
		File song = new File(target.getParentFile(), "song" + System.nanoTime() + ".mp3");
		File part = new File(song.getPath().replace(".mp3", ".dat"));
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), Arrays.copyOf(SONG, 300 * 1024));
		// A one-element array lets the anonymous listener store the length.
		final long[] total = new long[1];
		Mp3DownloadTask task = new Mp3DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3", song.getPath());
		task.setListener(new Mp3DownloadTask.ProgressListener() {
			public void onProgress(long progress) {
			}

			public void onFinished(String filePath) {
			}

			public void onBufferReady(String tempPath, long length) {
				total[0] = length;
			}

			public void onFailed() {
			}
		});
		// run() works on this thread, so the download has ended when it returns.
		task.run();
		try {
			// onBufferReady reports the full 655360 bytes, not only the 348160 the range request
			// fetched.
			assertEquals(SONG.length, total[0]);
			assertArrayEquals(SONG, Files.readAllBytes(song.toPath()));
		} finally {
			song.delete();
		}
	}

	@Test
	public void aVoiceDownloadStartsOverWhenTheServerSendsTheWholeFile() throws IOException {
		File song = new File(target.getParentFile(), "song" + System.nanoTime() + ".mp3");
		File part = new File(song.getPath().replace(".mp3", ".dat"));
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), Arrays.copyOf(SONG, 300 * 1024));
		// whole.mp3 answers 200 with every byte, so the 300 KiB already on disk must not stay in
		// front of it, and the result must equal the song exactly.
		Mp3DownloadTask task = new Mp3DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/whole.mp3", song.getPath());
		task.setListener(new Mp3DownloadTask.ProgressListener() {
			public void onProgress(long progress) {
			}

			public void onFinished(String filePath) {
			}

			public void onBufferReady(String tempPath, long length) {
			}

			public void onFailed() {
			}
		});
		task.run();
		try {
			assertArrayEquals(SONG, Files.readAllBytes(song.toPath()));
		} finally {
			song.delete();
		}
	}

	@Test
	public void aPostTriedTwiceReportsBothConnections() {
		List<Integer> connected = Collections.synchronizedList(new ArrayList<Integer>());
		// The fetch runs on its own thread so the test can keep settling while it is tried again.
		Thread fetch = new Thread(() -> DownloadManager.createClient(DownloadHelper.HttpMethod.post).fetchBytes(data("missing.txt").getUrl(), -1,
				new DownloadHelper.ResultCallback2() {
					public void onConnected(int taskId) {
						connected.add(taskId);
					}
				}));
		fetch.start();
		// The loop waits up to 15 seconds for the thread to end.
		for (long end = System.currentTimeMillis() + 15000; fetch.isAlive() && System.currentTimeMillis() < end; ) {
			Screens.settle(100);
		}
		// a post that the server refuses is tried twice, and each try tells of its connection
		assertEquals(2, connected.size());
	}
}
