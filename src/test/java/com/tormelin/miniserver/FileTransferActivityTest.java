/*
 * Tests the WiFi file-transfer screen, which runs a small HTTP server on the address it shows.
 * onWifi sets the address the shadow WifiManager reports and runs before open, so the screen sees
 * that address during setup. The address helper finds the server's URL in the screen's text. The
 * upload helper posts a one-part multipart form to its /upload path, as a browser would. Each test
 * then checks the file on disk and the screen's listing; the fromTypeFace extra switches the
 * screen to taking fonts only.
 */
package com.tormelin.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The WiFi transfer screen: a file sent to its server from a browser lands in the shelf folder and shows. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferActivityTest {
	private static void onWifi(String address) throws IOException {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(wifi).setConnectionInfo(info);
	}

	private static FileTransferActivity open(boolean fonts) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileTransferActivity.class)
				.putExtra("fromTypeFace", fonts);
		return Robolectric.buildActivity(FileTransferActivity.class, intent).setup().get();
	}

	private static String shown(FileTransferActivity screen) {
		return Screens.text(screen.getWindow().getDecorView());
	}

	/** Sends a file as a browser's upload form does; answers the status code. */
	private static int upload(String address, String name, byte[] content) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address + "/upload").openConnection();
		// Redirects are not followed, so the 303 the server answers after an upload reaches the
		// test instead of causing a second request.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream out = conn.getOutputStream();
		// The part header gives the field name "file" and the filename, which becomes the saved
		// file's name; the blank line ends the headers before the content.
		out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(content);
		// The closing boundary carries the trailing "--" that ends the multipart body.
		out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		out.close();
		// getResponseCode reads the server's answer; the status is returned only after the
		// connection is released.
		int code = conn.getResponseCode();
		conn.disconnect();
		return code;
	}

	private static String address(FileTransferActivity screen) {
		Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:\\d+").matcher(shown(screen));
		assertTrue(shown(screen), m.find());
		return m.group();
	}

	@Test
	public void anUploadedFileLandsInTheShelfFolderAndShows() throws IOException {
		onWifi("127.0.0.1");
		FileTransferActivity screen = open(false);
		byte[] book = "Call me Ishmael.\n".getBytes("UTF-8");
		// The nanoTime suffix keeps the name unique, so a file left by an earlier run cannot
		// satisfy the assertions.
		File landed = new File(StoragePaths.getWritableRoot(), "Moby" + System.nanoTime() + ".txt");
		try {
			// The upload is expected to answer 303, a redirect rather than a page.
			assertEquals(303, upload(address(screen), landed.getName(), book));
			Screens.settle(300);
			assertTrue(java.util.Arrays.equals(book, Files.readAllBytes(landed.toPath())));
			assertTrue(shown(screen).contains(landed.getName()));
		} finally {
			// The finally block finishes the screen and deletes the file even when an assertion
			// fails.
			screen.finish();
			landed.delete();
		}
	}

	@Test
	public void theFontScreenTakesOnlyFonts() throws IOException {
		onWifi("127.0.0.1");
		FileTransferActivity screen = open(true);
		String name = "Plain" + System.nanoTime();
		try {
			// Both uploads go to the same server and their status codes are ignored; only the
			// listing shows which file was kept.
			upload(address(screen), name + ".txt", "not a font".getBytes("UTF-8"));
			upload(address(screen), name + ".ttf", new byte[] { 0, 1, 0, 0 });
			Screens.settle(300);
			assertFalse(shown(screen).contains(name + ".txt"));
			assertTrue(shown(screen).contains(name + ".ttf"));
		} finally {
			screen.finish();
		}
	}

	@Test
	public void withoutWifiTheScreenSaysSoAndServesNothing() throws IOException {
		onWifi("0.0.0.0");
		FileTransferActivity screen = open(false);
		String shown = shown(screen);
		assertTrue(shown, shown.contains(screen.getString(R.string.label_enable_network)));
		// No URL appears at all, so nothing is offered for upload.
		assertFalse(shown.contains("http://"));
	}
}
