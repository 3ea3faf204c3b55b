/*
 * Builds a one-page CHM file in memory and checks CHMFile, LzxDecoder, the text reader and
 * CHMIndex2Activity against it. lzxFrame packs PAGE into one LZX frame with Bits, entry writes the
 * directory records, and chmBook lays out the headers, one directory block and the data section,
 * with each entry's offset counted from the start of that section. The page's first characters
 * come from a match and a repeated match, so reading it back exercises the decoder's copying as
 * well as its raw block.
 */
package com.tormelin.changdulib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.chm.CHMIndex2Activity;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** A CHM book built here: its contents (.hhc) and a page whose text is LZX-compressed, read as the CHM reader does. */
@RunWith(RobolectricTestRunner.class)
public class ChmBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The first 12 characters come from the compressed block; the rest, "<b>sea</b>", come from
	 * the raw block.
	 */
	private static final String PAGE = "abcabcabcabc<b>sea</b>";
	/**
	 * Two entries, the second nested; the first title holds &amp; to be decoded, and the second's
	 * page has an anchor.
	 */
	private static final String HHC = "<HTML><BODY><UL><LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"Sea &amp; Sky\">"
			+ "<param name=\"Local\" value=\"page.htm\"></OBJECT><UL><LI><OBJECT type=\"text/sitemap\">"
			+ "<param name=\"Name\" value=\"Waves\"><param name=\"Local\" value=\"page.htm#w\"></OBJECT></UL></UL></BODY></HTML>";

	/** Writes LZX bits: most significant first, in 16-bit little-endian words. */
	private static final class Bits {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		/**
		 * word collects bits until count reaches 16, then it is written low byte first.
		 */
		int word;
		int count;

		void put(int value, int n) {
			for (int i = n - 1; i >= 0; i--) {
				// Shifts the bits of value in from the top, so put(5, 3) adds 1, 0, 1.
				word = word << 1 | (value >>> i & 1);
				if (++count == 16) {
					out.write(word);
					out.write(word >>> 8);
					word = 0;
					count = 0;
				}
			}
		}

		/** Before an uncompressed block's raw bytes: the rest of the word, or a whole word when aligned. */
		void align() {
			put(0, 16 - count);
		}
	}

	/**
	 * Appends the n low bytes of v, least significant first.
	 */
	private static void le(ByteArrayOutputStream out, long v, int n) {
		for (int k = 0; k < n; k++) {
			out.write((int) (v >>> (8 * k)));
		}
	}

	/** Code lengths sent against all-zero previous lengths, with a pretree of symbols 0 ('0'), 14 ('10'), 15 ('11'). */
	private static void lengths(Bits bits, int[] lengths) {
		// Twenty pretree lengths of 4 bits each: 1 for symbol 0, 2 for symbols 14 and 15, and 0
		// for the rest.
		for (int s = 0; s < 20; s++) {
			bits.put(s == 0 ? 1 : s == 14 || s == 15 ? 2 : 0, 4);
		}
		for (int len : lengths) {
			// A zero length is the one-bit code; a nonzero one is '10' for 3 and '11' for anything
			// else, so only lengths 0, 2 and 3 can be sent, which is all that main uses.
			if (len == 0) {
				bits.put(0, 1);
			} else {
				bits.put(len == 3 ? 2 : 3, 2);
			}
		}
	}

	/**
	 * One 32 KB frame: a verbatim block "abc", a match (offset 3, length 6), a repeated-offset match (length 3),
	 * then an uncompressed block with the rest of the page and zeros.
	 */
	private static byte[] lzxFrame() {
		Bits bits = new Bits();
		bits.put(0, 1);
		bits.put(1, 3);
		bits.put(0, 16);
		bits.put(12, 8);
		int[] main = new int[512];
		// a, b and c get length 2, and 257 and 256 + 36 = 292 get length 3; three codes of 2 and
		// two of 3 fill the code space exactly, 3/4 + 2/8 = 1.
		main['a'] = main['b'] = main['c'] = 2;
		main[256 + 1] = 3;
		main[256 + (4 << 3 | 4)] = 3;
		// The 512 main lengths are sent in two runs of 256.
		int[] first = new int[256];
		System.arraycopy(main, 0, first, 0, 256);
		int[] rest = new int[256];
		System.arraycopy(main, 256, rest, 0, 256);
		lengths(bits, first);
		lengths(bits, rest);
		// All 249 lengths of the third tree are zero.
		lengths(bits, new int[249]);
		// canonical codes: a 00, b 01, c 10, 257 110, 292 111
		bits.put(0, 2);
		bits.put(1, 2);
		bits.put(2, 2);
		// Then 292's code 111 and one more bit, then 257's 110.
		bits.put(7, 3);
		bits.put(1, 1);
		bits.put(6, 3);
		// The raw block fills the rest of the 32768-byte frame: the codes give 3 + 6 + 3 = 12
		// bytes, leaving 32756.
		int size = 32768 - 12;
		bits.put(3, 3);
		bits.put(size >>> 8, 16);
		bits.put(size & 0xFF, 8);
		bits.align();
		le(bits.out, 3, 4);
		le(bits.out, 1, 4);
		le(bits.out, 1, 4);
		byte[] raw = new byte[size];
		// The raw bytes begin with what follows the first 12 characters, and zeros fill the rest
		// up to size.
		byte[] tail = PAGE.substring(12).getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(tail, 0, raw, 0, tail.length);
		bits.out.writeBytes(raw);
		return bits.out.toByteArray();
	}

	/**
	 * A directory entry is a path length byte and the ASCII path, then space, offset and length,
	 * each in 7-bit groups, high group first, with 0x80 on all but the last: 300 becomes 0x82
	 * 0x2C, and 0 is one zero byte.
	 */
	private static void entry(ByteArrayOutputStream dir, String path, int space, int offset, int length) {
		dir.write(path.length());
		dir.writeBytes(path.getBytes(StandardCharsets.US_ASCII));
		for (int v : new int[] {space, offset, length}) {
			// Counts how many 7-bit groups v needs.
			int groups = 1;
			while (v >>> (7 * groups) != 0) {
				groups++;
			}
			for (int g = groups - 1; g >= 0; g--) {
				dir.write((v >>> (7 * g) & 0x7F) | (g > 0 ? 0x80 : 0));
			}
		}
	}

	private File chmBook() throws Exception {
		byte[] hhc = HHC.getBytes(StandardCharsets.US_ASCII);
		byte[] content = lzxFrame();
		ByteArrayOutputStream control = new ByteArrayOutputStream();
		le(control, 6, 4);
		control.writeBytes("LZXC".getBytes(StandardCharsets.US_ASCII));
		for (int v : new int[] {2, 2, 2, 1, 0}) {
			le(control, v, 4);
		}
		ByteArrayOutputStream reset = new ByteArrayOutputStream();
		for (int v : new int[] {2, 1, 8, 40}) {
			le(reset, v, 4);
		}
		for (long v : new long[] {32768, content.length, 0x8000, 0}) {
			le(reset, v, 8);
		}

		String ms = "::DataSpace/Storage/MSCompressed/";
		ByteArrayOutputStream dir = new ByteArrayOutputStream();
		// page.htm lives in space 1, the compressed data, at offset 0; the other entries are in
		// space 0, one after another in the order chmBook writes them.
		entry(dir, "/page.htm", 1, 0, PAGE.length());
		entry(dir, "/toc.hhc", 0, 0, hhc.length);
		entry(dir, ms + "Content", 0, hhc.length, content.length);
		entry(dir, ms + "ControlData", 0, hhc.length + content.length, control.size());
		entry(dir, ms + "Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable", 0,
				hhc.length + content.length + control.size(), reset.size());
		// Size of the single directory block.
		int block = 1024;

		ByteArrayOutputStream chm = new ByteArrayOutputStream();
		chm.writeBytes("ITSF".getBytes(StandardCharsets.US_ASCII));
		for (int v : new int[] {3, 96, 1, 0x409, 0}) {
			le(chm, v, 4);
		}
		chm.writeBytes(new byte[32]);
		// 96 is this header's length as written, 4 + 5 × 4 + 32 + 5 × 8; the directory is the
		// 84-byte ITSP header plus one block, and the data section starts after both.
		for (long v : new long[] {0, 0, 96, 84 + block, 96 + 84 + block}) {
			le(chm, v, 8);
		}
		chm.writeBytes("ITSP".getBytes(StandardCharsets.US_ASCII));
		// The ITSP header comes to 4 + 12 × 4 + 32 = 84 bytes.
		for (int v : new int[] {1, 84, 10, block, 1, -1, 0, 0, -1, 1, 1, 1}) {
			le(chm, v, 4);
		}
		chm.writeBytes(new byte[32]);
		chm.writeBytes("PMGL".getBytes(StandardCharsets.US_ASCII));
		// The PMGL header is 4 + 4 × 4 = 20 bytes; its first value is the space left after the
		// entries, which the padding below fills so the block is exactly 1024 bytes.
		for (int v : new int[] {block - 20 - dir.size(), 0, -1, -1}) {
			le(chm, v, 4);
		}
		chm.writeBytes(dir.toByteArray());
		chm.writeBytes(new byte[block - 20 - dir.size()]);
		// Section data goes in the same order the entries' offsets count it.
		chm.writeBytes(hhc);
		chm.writeBytes(content);
		chm.writeBytes(control.toByteArray());
		chm.writeBytes(reset.toByteArray());

		File file = folder.newFile("sea.chm");
		Files.write(file.toPath(), chm.toByteArray());
		return file;
	}

	@Before
	public void setUp() {
		// External storage is reported as mounted for every test here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aBookGivesItsContentsAndItsCompressedPage() throws Exception {
		CHMFile book = CHMFile.open(chmBook().getPath());

		// listIndexes(null) gives the entries flattened, with the nested Waves second.
		ArrayList<CHMIndex> contents = book.listIndexes(null);
		assertEquals(2, contents.size());
		assertEquals("Sea & Sky", contents.get(0).getTitle());
		assertEquals("/page.htm#w", contents.get(1).getUrl());

		// Extraction decodes the LZX frame and writes the page to a cache file, whose path comes
		// back.
		String page = book.extractToCache("page.htm");
		assertEquals(PAGE, new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.US_ASCII));
		// A name that is not in the directory gives null.
		assertNull(book.extractToCache("missing.htm"));
	}

	@Test
	public void aBookOpensInTheReaderAtItsFirstEntry() throws Exception {
		TextViewerActivity reader = Reading.open(chmBook());
		String shown = Reading.shown(reader);
		assertTrue(shown, shown.contains("Sea") && shown.contains("abcabcabcabc"));
	}

	@Test
	public void theContentsScreenShowsItsEntriesOnOnePage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CHMIndex2Activity.class);
		intent.putExtra("absolutePath", chmBook().getPath());
		Activity contents = Screens.open(intent);
		Screens.settle(1000);
		// Two entries fit on one page, so the page counter reads 1/1.
		assertEquals("1/1", ((TextView) contents.findViewById(R.id.text_jump)).getText().toString());
	}

	@Test
	public void damagedDataIsRefused() throws Exception {
		File other = folder.newFile("notes.chm");
		Files.write(other.toPath(), "plain text, not a CHM book".getBytes(StandardCharsets.US_ASCII));
		// Text without the ITSF header gives null.
		assertNull(CHMFile.open(other.getPath()));

		// block type 7 does not exist
		assertEquals(2, LzxDecoder.create(16).decompress(new byte[] {(byte) 0x00, 0x70, 0, 0}, new byte[16], 4, 16));
	}
}
