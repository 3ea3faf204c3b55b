/*
 * Builds a small text ndb book byte by byte in memory, writes it to a temporary file, and checks
 * what NdbBook.open reads back. It checks the title, author, chapter titles, chapter offsets,
 * unpacked text and cover. The helpers le and record append little-endian fields and whole records
 * to the shared ndb stream, in the order book calls them. JUnit makes a new instance for each
 * test, so each test starts with an empty stream. A second test checks that an arbitrary file is
 * reported as not valid.
 */
package com.tormelin.changdulib.parser.ndb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tormelin.changdulib.parser.ndb.element.ContentData;
import com.tormelin.changdulib.storage.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

/** A text ndb book (type 1), opened as the ndb reader does; without the native library its records are unmasked in Java. */
@RunWith(RobolectricTestRunner.class)
public class NdbBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every record header carries this key, and masked records are masked with it, so the reader
	 * can unmask each record from its own header.
	 */
	private static final int KEY = 0x1A2B3C4D;
	private final ByteArrayOutputStream ndb = new ByteArrayOutputStream();

	/**
	 * Writes the low n bytes of v, least significant first; ndb.write keeps only the low 8 bits of
	 * each shifted value, so le(0x0102, 2) writes 02 then 01.
	 */
	private void le(long v, int n) {
		for (int k = 0; k < n; k++) {
			ndb.write((int) (v >>> (8 * k)));
		}
	}

	/** A record: '#', id, sub type, length, key, then the data masked with the key. */
	private void record(int id, int subType, byte[] data, boolean masked) {
		ndb.write('#');
		le(id, 2);
		le(subType, 2);
		le(data.length, 4);
		le(KEY, 4);
		// When masked is false the data goes in as given, though the header still names KEY.
		ndb.writeBytes(masked ? Encypt.applyKey(data.clone(), KEY) : data);
	}

	private static byte[] utf16(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	private File book(String name) throws Exception {
		le(1262634062, 4);
		le(0, 4);
		le(1, 4);
		// Records 2 and 3 carry the title and author that the test expects back unmasked.
		record(2, 0, utf16("The Sea"), true);
		record(3, 0, utf16("Verne"), true);
		ByteArrayOutputStream offsets = new ByteArrayOutputStream();
		// The two chapter offsets go in as raw little-endian ints, and record 0x83 is written
		// unmasked; the reader reports 18 as 20.
		for (int v : new int[] {0, 18}) {
			for (int k = 0; k < 4; k++) {
				offsets.write(v >>> (8 * k));
			}
		}
		record(0x83, 0, offsets.toByteArray(), false);
		// chapter titles: short length, short flag, the masked text, an int of extra length (0)
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String title : new String[] {"Shore", "Deep"}) {
			byte[] text = Encypt.applyKey(utf16(title), KEY);
			// The length is one byte, so a title's masked text must stay under 256 bytes; "Shore"
			// gives 10 bytes, so its header is {10, 0, 1, 0}.
			titles.writeBytes(new byte[] {(byte) text.length, 0, 1, 0});
			titles.writeBytes(text);
			titles.writeBytes(new byte[4]);
		}
		record(0x84, 0, titles.toByteArray(), false);
		Deflater deflater = new Deflater();
		// Paragraph separators mark the line breaks, and the test expects them back as "\n".
		deflater.setInput(utf16("Sand\u2029Waves.Dark\u2029Fish."));
		deflater.finish();
		byte[] packed = new byte[256];
		// One deflate call suffices only because the 42 bytes of input pack into less than 256;
		// copyOf trims the buffer to the count deflate returned.
		packed = Arrays.copyOf(packed, deflater.deflate(packed));
		record(0x84, 1, packed, true);
		// The cover record starts with the JPEG start-of-image marker and is expected back byte
		// for byte.
		record(0x82, 0, new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, false);
		File file = folder.newFile(name);
		Files.write(file.toPath(), ndb.toByteArray());
		return file;
	}

	@Test
	public void aTextBookGivesItsTitleChaptersTextAndCover() throws Exception {
		// With storage mounted, StoragePaths resolves under the external app folder, where the
		// reader writes its temp text and cover.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the shelf makes this folder for its covers (BookShelfOps)
		new File(StoragePaths.resolvePath("/covers/sea.jpg")).getParentFile().mkdirs();
		NdbBook book = NdbBook.open(book("sea.ndb").getPath());
		assertTrue(book.isValid());
		ContentData content = book.getContent();
		assertEquals("The Sea", content.getTitle());
		assertEquals("Verne", content.getAuthor());
		assertEquals("Deep", content.getChapterList().get(1).getText());
		// offsets after the first count the two bytes of the text file's byte order mark
		assertArrayEquals(new int[] {0, 20}, content.getChapterOffsets());

		// UTF_16 reads the byte order mark the reader wrote, so the string compared has no mark in
		// it.
		String text = new String(Files.readAllBytes(new File(StoragePaths.resolveExistingPath("/temp/sea.txt")).toPath()),
				StandardCharsets.UTF_16);
		assertEquals("Sand\nWaves.Dark\nFish.", text);
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, Files.readAllBytes(new File(content.getCoverPath()).toPath()));
	}

	@Test
	public void anotherFileIsNotABook() throws Exception {
		File other = folder.newFile("notes.ndb");
		Files.write(other.toPath(), "plain text, not an ndb book".getBytes(StandardCharsets.UTF_8));
		// Text without the ndb header must leave the book invalid rather than throw.
		assertFalse(NdbBook.open(other.getPath()).isValid());
	}
}
