/*
 * Checks AppUtil's static helpers against fixed inputs: address parameters, book ids and names
 * taken from actions, name cleaning, file sizes, dates, version comparison against an installed
 * package, repeat-tap holding and the free-space check. Each expected value is the worked example
 * of its rule.
 */
package com.tormelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The helpers that many screens rest on: addresses, book and file names, dates, versions, sizes, repeated taps. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
	@Test
	public void parametersAreReadFromAddressesAndActions() {
		String url = "http://localhost/book?BookId=42&name=%E5%A4%9C%20Night&x=1";
		// Parameter names match without regard to case, and values come back percent-decoded, as
		// the NAME lookup shows.
		assertEquals("42", AppUtil.getUrlParam(url, "bookid"));
		assertEquals("夜 Night", AppUtil.getUrlParam(url, "NAME"));
		assertNull(AppUtil.getUrlParam(url, "chapter"));
		assertNull(AppUtil.getUrlParam("", "bookid"));

		String action = "ndaction:readbyte(http://localhost/book?id=42&bookname=Night)";
		assertEquals("42", AppUtil.parseBookId(action));
		assertEquals("Night", AppUtil.parseBookNameFromUrl(action));
		assertEquals("localhost", AppUtil.extractHostFromUrl("localhost/book?id=1"));
	}

	@Test
	public void bookAndFileNamesAreCleaned() {
		// formatBookName drops the directory, the extension and the 《》 marks. It gives null when
		// only the marks and a full-width space remain, while extractBookName returns that same
		// input unchanged.
		assertEquals("Night", AppUtil.formatBookName("/sdcard/books/《Night》.txt"));
		assertNull(AppUtil.formatBookName("《　》"));
		assertEquals("《　》", AppUtil.extractBookName("《　》"));
		// The cut is made at the first dot, so 01.ch.txt gives 01.
		assertEquals("01", AppUtil.stripExtension("01.ch.txt"));
		// % and _ each gain a backslash, and a single quote is doubled.
		assertEquals("a\\%b\\_c''d", AppUtil.escapeSpecialChars("a%b_c'd"));
		assertEquals("books/Night.txt", AppUtil.extractHost("books/Ni:g*h?t.txt"));
		assertEquals("512B", AppUtil.formatFileSize(512));
		// 1536 bytes is 1.5KB, while a whole result such as 3MB is shown with no decimal.
		assertEquals("1.5KB", AppUtil.formatFileSize(1536));
		assertEquals("3MB", AppUtil.formatFileSize(3L * 1024 * 1024));
	}

	@Test
	public void datesShowShortAndUnreadableOnesStayAsGiven() {
		assertEquals("2024-03-05 08:07", AppUtil.formatDateTime("2024-03-05 08:07:59"));
		assertEquals("yesterday-ish", AppUtil.formatDateTime("yesterday-ish"));
		assertEquals("", AppUtil.formatDateTime(null));
		assertEquals("2020-01-02 03:04", AppUtil.formatMessageTime("2020-01-02 03:04:05"));
	}

	@Test
	public void versionsCompareByNumber() {
		// The results fit an installed version of 1.0 compared part by part as numbers: 0.9 and
		// 1.0 give true, and 1.0.1 and 1.10 give false, since 10 ranks above 0. A package that is
		// not installed gives false.
		assertTrue(AppUtil.isNewerVersion("com.tormelin", "0.9"));
		assertTrue(AppUtil.isNewerVersion("com.tormelin", "1.0"));
		assertFalse(AppUtil.isNewerVersion("com.tormelin", "1.0.1"));
		assertFalse(AppUtil.isNewerVersion("com.tormelin", "1.10"));
		assertFalse("an app not installed", AppUtil.isNewerVersion("com.example.absent", "0.1"));
	}

	@Test
	public void aSecondTapWithinTheIntervalIsIgnored() throws Exception {
		// The first call for an id passes, and a repeat within 200 ms is held back. Each id is
		// timed separately, and after 250 ms the same id passes again.
		assertTrue(AppUtil.hasDelegateFlags(4711, 200));
		assertFalse(AppUtil.hasDelegateFlags(4711, 200));
		assertTrue("another control is not held back", AppUtil.hasDelegateFlags(4712, 200));
		Thread.sleep(250);
		assertTrue(AppUtil.hasDelegateFlags(4711, 200));
	}

	@Test
	public void tooLittleStorageIsRefusedWithAMessage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
		assertFalse(AppUtil.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf));
		// The refusal's message is posted as a toast, so the main looper is idled before the toast
		// text is read.
		ShadowLooper.idleMainLooper();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.availale_not_enough_shelf), ShadowToast.getTextOfLatestToast());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		assertTrue(AppUtil.checkStorageAvailable(1024L, R.string.availale_not_enough_shelf));
	}
}
