/*
 * Opens OpenFileActivity with ACTION_VIEW intents for files written into external storage's
 * Download folder, or for links. Each test checks which reader screen starts, with what path and
 * flag, and whether the screen finishes. A web link is served by a local HttpServer that holds its
 * answer until the test has looked, so the test can see the screen stay open during the download.
 * A PDF without its plug-in files, an unknown extension, a missing file and an ftp link each start
 * nothing.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PlugInManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Opening a file from outside: each kind the app reads goes to its reader screen; others go nowhere. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {
	private File dir;

	@Before
	public void mountStorage() {
		File root = Environment.getExternalStorageDirectory();
		dir = new File(root, "Download");
		// Runs before each test; mkdirs leaves an existing folder as it is.
		dir.mkdirs();
	}

	private OpenFileActivity open(Intent intent) {
		// Every intent gets ACTION_VIEW here, so tests set only the file or link.
		intent.setAction(Intent.ACTION_VIEW);
		OpenFileActivity activity = Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
		// 300 ms of settling lets the activity's posted work start its reader before the test
		// looks.
		Screens.settle(300);
		return activity;
	}

	private OpenFileActivity openFile(String name) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Only the epub gets real book structure; every other kind, .cbz and .umd included,
			// holds the same two lines of plain text.
			if (name.endsWith(".epub")) {
				CoreBooks.writeEpub(out, "Chapter 1");
			} else {
				out.write("Chapter 1\nIt was a dark night.\n".getBytes("UTF-8"));
			}
		}
		// The path goes in the "uri" extra as a plain path, not through setData.
		return open(new Intent().putExtra("uri", file.getPath()));
	}

	@Test
	public void eachKnownKindOpensItsReader() throws Exception {
		// Insertion order fixes the run order, and each file name is the assertion message, so a
		// failure names its kind.
		Map<String, Class<?>> readers = new LinkedHashMap<>();
		readers.put("book.txt", TextViewerActivity.class);
		readers.put("page.html", TextViewerActivity.class);
		readers.put("help.chm", TextViewerActivity.class);
		readers.put("novel.epub", TextViewerActivity.class);
		readers.put("strip.cbz", ComicActivity.class);
		readers.put("old.umd", UMDContents.class);
		for (Map.Entry<String, Class<?>> reader : readers.entrySet()) {
			OpenFileActivity activity = openFile(reader.getKey());
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(reader.getKey(), reader.getValue().getName(), started.getComponent().getClassName());
			assertTrue(reader.getKey(), started.getBooleanExtra(OpenFileActivity.FROM_OUTSIDE_KEY, false));
			// The reader may receive the path either as intent data or as the "absolutePath"
			// extra; either one passes.
			String path = started.getData() != null ? started.getData().getPath() : started.getStringExtra("absolutePath");
			assertEquals(new File(dir, reader.getKey()).getPath(), path);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void aFileLinkInTheIntentsDataOpensItsReader() throws Exception {
		File book = new File(dir, "linked.txt");
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write("Chapter 1\nIt was a dark night.\n".getBytes("UTF-8"));
		}
		OpenFileActivity activity = open(new Intent().setData(Uri.fromFile(book)));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(book.getPath(), started.getData() != null ? started.getData().getPath() : started.getStringExtra("absolutePath"));
	}

	@Test
	public void aWebLinkIsFetchedWhileTheScreenGoesOnAndThenOpensItsReader() throws Exception {
		CountDownLatch looked = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the book comes once the test has looked at the screen, or after five seconds
		server.createContext("/web.txt", exchange -> {
			try {
				looked.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] book = "Chapter 1\nIt was a dark night.\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, book.length);
			exchange.getResponseBody().write(book);
			exchange.close();
		});
		// A cached pool runs the held handler on its own thread, so the server is not blocked
		// while the handler waits.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			OpenFileActivity activity = open(new Intent().setData(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/web.txt")));
			// Checked before countDown, while the server is still holding the body.
			assertNull("the screen is not held until the book has come", shadowOf(activity).getNextStartedActivity());
			assertFalse(activity.isFinishing());
			looked.countDown();
			Intent started = null;
			// Polls up to 50 times at 100 ms, about five seconds, for the started reader.
			for (int k = 0; k < 50 && started == null; k++) {
				Screens.settle(100);
				started = shadowOf(activity).getNextStartedActivity();
			}
			assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
			assertTrue(activity.isFinishing());
		} finally {
			// In finally, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aPdfWithoutItsPlugInOffersItAndKeepsTheScreen() throws Exception {
		// Both library paths are deleted so that the PDF plug-in counts as absent.
		new File(PlugInManager.getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF)).delete();
		new File(PlugInManager.getPdfLibPath()).delete();
		OpenFileActivity activity = openFile("manual.pdf");
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertFalse(activity.isFinishing());
		// button1 is labelled cancel; pressing it must close the offer and finish the screen.
		assertEquals(activity.getString(R.string.cancel), ((TextView) offer.findViewById(R.id.button1)).getText().toString());
		offer.findViewById(R.id.button1).performClick();
		assertFalse(offer.isShowing());
		assertTrue("declining leaves the file unopened", activity.isFinishing());
	}

	@Test
	public void anUnknownKindOpensNothing() throws Exception {
		OpenFileActivity activity = openFile("notes.xyz");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aMissingFileOrAForeignSchemeOpensNothing() {
		OpenFileActivity missing = open(new Intent().putExtra("uri", new File(dir, "gone.txt").getPath()));
		assertNull(shadowOf(missing).getNextStartedActivity());
		assertTrue(missing.isFinishing());

		OpenFileActivity foreign = open(new Intent().setData(Uri.parse("ftp://localhost/book.txt")));
		assertNull(shadowOf(foreign).getNextStartedActivity());
		// The toast carries the whole rejected link inside the hint_type_other text.
		assertEquals(foreign.getString(R.string.hint_type_other, "ftp://localhost/book.txt"), ShadowToast.getTextOfLatestToast());
		assertTrue(foreign.isFinishing());
	}
}
