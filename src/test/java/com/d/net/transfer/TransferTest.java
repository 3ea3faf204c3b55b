/*
 * Tests the transfer library against an HTTP server on the loopback address, run under
 * Robolectric. Each test starts the server with a 20000-byte body, calls TransferRegistry.download
 * and pumps the main looper until a listener reports. It then checks the file on disk, the Range
 * header the server saw and the recorded complete code, error code and progress.
 */
package com.d.net.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Downloads through the transfer library from a server on this machine: progress, resume and failures. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/**
	 * Filled in setUp with the fixed pattern i*7, so any offset error in a resume shows up as a
	 * byte mismatch.
	 */
	private final byte[] book = new byte[20000];
	private HttpServer server;
	/**
	 * Range header of the last request; null when the client sent none.
	 */
	private String range;
	private File file;
	/** What the handler heard: complete code, error code, last progress. */
	private Integer complete;
	private Integer error;
	private long[] progress;

	private final TransferHandler handler = new TransferHandler() {
		{
			setCompleteListener((id, code) -> complete = code);
			setErrorListener((id, code, e) -> error = code);
			setProgressListener((id, done, total) -> progress = new long[] { done, total });
		}
	};

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < book.length; i++) {
			book[i] = (byte) (i * 7);
		}
		// Port 0 lets the system pick a free port, read back in url.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/book.txt", exchange -> {
			range = exchange.getRequestHeaders().getFirst("Range");
			// Keeps only the digits of the header, so bytes=5000- becomes 5000.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			if (range != null) {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (book.length - 1) + "/" + book.length);
			}
			// Answers 206 with the remaining length when a range was asked, else 200 with the full
			// 20000 bytes.
			exchange.sendResponseHeaders(range == null ? 200 : 206, book.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(book, from, book.length - from);
			}
		});
		server.start();
		// The file the downloads write to, under the app's cache directory.
		file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/book.txt");
		TransferRegistry.getInstance().setResumeEnabled(true);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	private int download(String path, boolean overwrite) {
		int id = TransferRegistry.getInstance().download(url(path), file.getPath(), overwrite, null, handler,
				RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 10000;
		// The listeners fire through the main looper, so it is idled in 50 ms steps until complete
		// or error is set, for at most 10 seconds.
		while (complete == null && error == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return id;
	}

	@Test
	public void downloadsTheFileWithProgress() throws Exception {
		download("/book.txt", true);
		assertEquals(Integer.valueOf(0), complete);
		assertArrayEquals(book, Files.readAllBytes(file.toPath()));
		// The last progress report must show all 20000 of 20000 bytes.
		assertArrayEquals(new long[] { book.length, book.length }, progress);
		assertNull(range);
	}

	@Test
	public void resumesAPartialFileAndOverwritesWhenAsked() throws Exception {
		// Writes the first 5000 bytes first, so the download has a partial file to resume.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.copyOf(book, 5000));
		download("/book.txt", false);
		// With overwrite false the client resumes and asks only for the rest.
		assertEquals("bytes=5000-", range);
		assertEquals(Integer.valueOf(0), complete);
		assertArrayEquals(book, Files.readAllBytes(file.toPath()));

		Files.write(file.toPath(), Arrays.copyOf(book, 5000));
		// Cleared so the wait loop waits for the second download's outcome.
		complete = null;
		download("/book.txt", true);
		// With overwrite true the partial file is ignored and no Range header is sent.
		assertNull(range);
		assertArrayEquals(book, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aMissingFileEndsWithItsStatusAndAnUnreachableServerWithAnError() {
		download("/none.txt", true);
		// A 404 arrives through the complete listener with the HTTP status as its code, not as an
		// error, and no file is created.
		assertEquals(Integer.valueOf(404), complete);
		assertFalse(file.exists());

		complete = null;
		// With the server stopped the connection fails, which the error listener reports as -1
		// without any progress report.
		server.stop(0);
		download("/book.txt", true);
		assertNull(complete);
		assertEquals(Integer.valueOf(-1), error);
		assertTrue(progress == null);
	}
}
