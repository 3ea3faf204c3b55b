/*
 * Assembles a UMD book byte by byte in the umd buffer and checks it through BookDocument,
 * UmdBookParser, and the UMD contents screen leading on to the text reader. le, chunk and section
 * all append to that one buffer, so textBook must call them in file order. JUnit makes a new
 * instance for each test, so each test starts with an empty buffer. textBook(false) drops the last
 * 10 bytes to make a cut file.
 */
package com.tormelin.changdulib.parser.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.ShelfScreensTest;
import com.tormelin.changdulib.storage.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

/** A UMD text book: its title, chapters and text, as the UMD reader opens and extracts it. */
@RunWith(RobolectricTestRunner.class)
public class UmdBookTest {
	/**
	 * Files created here are removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream umd = new ByteArrayOutputStream();

	/**
	 * Appends the n low bytes of v, least significant first: with n = 4, 0x12345678 gives 78 56 34
	 * 12.
	 */
	private void le(long v, int n) {
		for (int k = 0; k < n; k++) {
			umd.write((int) (v >>> (8 * k)));
		}
	}

	private static byte[] utf16(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	/**
	 * A chunk is '#', a 2-byte command, a zero byte, then one length byte counting the data plus
	 * these 5 header bytes, then the data; the single length byte limits the data to 250 bytes.
	 */
	private void chunk(int command, byte[] data) {
		umd.write('#');
		le(command, 2);
		umd.write(0);
		umd.write(data.length + 5);
		umd.writeBytes(data);
	}

	/**
	 * A section is '$', a 4-byte id, a 4-byte length counting the data plus the 9 header bytes,
	 * then the data.
	 */
	private void section(int id, byte[] data) {
		umd.write('$');
		le(id, 4);
		le(data.length + 9, 4);
		umd.writeBytes(data);
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		// The buffer is the input length plus 64, room for this short text's whole deflate stream
		// in the one call; copyOf trims it to the n bytes written.
		byte[] out = new byte[data.length + 64];
		int n = deflater.deflate(out);
		return Arrays.copyOf(out, n);
	}

	/** Two chapters, their text compressed in one block; U+2029 marks a paragraph. */
	private File textBook(boolean whole) throws Exception {
		le(0xDE9A9B89L, 4);
		chunk(0x01, new byte[] {1, 0x10, 0});
		chunk(0x03, utf16("Sea"));
		chunk(0x07, utf16("Verne"));
		chunk(0x0A, new byte[] {2, 0, 0, 0});
		section(0x2001, deflate(utf16("One\u2029Waves.Two\u2029Calm.")));
		chunk(0x83, new byte[] {1, 0x30, 0, 0});
		// Chapter offsets as 4-byte little-endian values, 0 and 20.
		section(0x3001, new byte[] {0, 0, 0, 0, 20, 0, 0, 0});
		chunk(0x84, new byte[] {2, 0x30, 0, 0});
		ByteArrayOutputStream toc = new ByteArrayOutputStream();
		for (String title : new String[] {"One", "Two"}) {
			// Each title's length byte is 6: three characters of two bytes each.
			toc.write(6);
			toc.writeBytes(utf16(title));
		}
		section(0x3002, toc.toByteArray());
		byte[] bytes = umd.toByteArray();
		File file = folder.newFile("sea.umd");
		// The cut takes 10 bytes off the 14 title bytes at the end.
		Files.write(file.toPath(), whole ? bytes : Arrays.copyOf(bytes, bytes.length - 10));
		return file;
	}

	@Test
	public void aTextBookGivesItsChaptersAndText() throws Exception {
		File file = textBook(true);
		BookDocument book = BookDocument.open(file.getPath());
		assertEquals(2, book.getChapters().size());
		assertEquals("Two", book.getChapters().get(1).getTitle());
		// past the first, a chapter's offset counts the 2-byte mark written before the text
		assertArrayEquals(new int[] {0, 22}, book.getChapterOffsets());

		UmdBookParser parser = new UmdBookParser();
		// The parser must take the file as a UMD book and then give the title and author from its
		// chunks.
		assertEquals(1, BookHelper.detectType(file.getPath(), parser));
		assertEquals("Sea", parser.getBookName());
		assertEquals("Verne", parser.getAuthor());
		String out = folder.getRoot() + "/sea";
		assertTrue(parser.parseChapter(out, 0));
		// The chapter is written to out plus ".txt" and read back as UTF-16; paragraph marks come
		// out as newlines.
		String text = new String(Files.readAllBytes(new File(out + ".txt").toPath()), StandardCharsets.UTF_16);
		assertEquals("One\nWaves.Two\nCalm.", text);
	}

	/** The book opened from the file browser: its chapter list hands it straight to the reader. */
	private TextViewerActivity read() throws Exception {
		// A fresh copy of the book written through Reading.write.
		File book = Reading.write("voyage.umd", Files.readAllBytes(textBook(true).toPath()));
		// the app keeps the storage root it saw first in this process: there its folder stands, as on a phone
		new File(StoragePaths.EXTERNAL_ROOT + StoragePaths.getAppFolder()).mkdirs();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UMDContents.class);
		intent.putExtra("absolutePath", book.getPath());
		// With from set to FileBrowser, the contents screen starts the reader itself, and the test
		// takes that reader from its next started intent.
		intent.putExtra("from", "FileBrowser");
		Activity contents = Robolectric.buildActivity(UMDContents.class, intent).setup().get();
		return Reading.open(shadowOf(contents).getNextStartedActivity());
	}

	@Test
	public void aBookFromTheFileBrowserOpensInTheReader() throws Exception {
		String shown = Reading.shown(read());
		assertTrue(shown, shown.contains("Waves."));
	}

	@Test
	public void aChapterPickedInTheContentsOpensAtItsFirstCharacter() throws Exception {
		TextViewerActivity reader = read();
		// The menu key shows the reader's menu; txt_content opens the contents screen.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.settle(300);
		reader.findViewById(R.id.txt_content).performClick();
		Activity contents = Screens.next(reader);
		// Picking Two must open the reader at that chapter's first character, so the page starts
		// with its title.
		ShelfScreensTest.tap(contents, "Two");
		String shown = Reading.shown(Reading.open(shadowOf(contents).getNextStartedActivity()));
		assertTrue(shown, shown.startsWith("Two\n"));
	}

	@Test
	public void aCutFileOrAnotherFormatGivesNoChapters() throws Exception {
		// The chapter titles' section claims more bytes than the file holds.
		assertEquals(0, BookDocument.open(textBook(false).getPath()).getChapters().size());

		File other = folder.newFile("sea.txt");
		Files.write(other.toPath(), "plain text, not a UMD book".getBytes(StandardCharsets.UTF_8));
		// A plain text file is refused by parse.
		assertFalse(new UmdBookParser().parse(other.getPath()));
	}
}
