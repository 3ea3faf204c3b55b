/*
 * Writes small HTML books with Reading.write and checks both what the text reader shows and what
 * TextCache hands out for a selection. Reading.shown gives the laid-out text, while TextCache
 * takes offsets into the file itself, so a selection range is counted in the source's characters
 * rather than the shown ones.
 */
package com.tormelin.changdulib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;

import android.graphics.Bitmap;

import com.tormelin.bookread.text.textpanel.PageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * An HTML book in the text reader: its text without its markup, a paragraph or a break a line, an image as an image
 * paragraph; a selection's text for notes and sharing is the text shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlBookTest {
	@Test
	public void showsTheTextWithoutTags() throws Exception {
		// The p tag's attributes span lines, &nbsp; must become U+00A0, and the head's title and
		// style must not show.
		String page = "<html>\n<head><title>Hidden title</title>\n<style>p { color: red }</style>\n</head>\n<body>\n"
				+ "<h1>The Harbour</h1>\n<p class=\"first\"\n   id=\"p1\">Boats&nbsp;came <b>home</b> at dusk.<br/>Nets dried.</p>\n</body>\n</html>\n";
		TextViewerActivity reader = Reading.open(Reading.write("harbour.htm", page.getBytes("UTF-8")));
		String shown = Reading.shown(reader);
		// <br/> breaks the line inside the paragraph, and <b> leaves only its text.
		assertTrue(shown, shown.contains("The Harbour") && shown.contains("Boats\u00a0came home at dusk.\nNets dried."));
		assertTrue(shown, shown.indexOf('<') < 0 && !shown.contains("Hidden") && !shown.contains("color"));
	}

	@Test
	public void showsAnImageAndGivesTheShownTextOfASelection() throws Exception {
		File book = Reading.write("pond.html", "<p>Ice</p>\n<p><img alt=\"pond\" src=\"images/pond.png\"/></p>\n<p>Thaw &amp; spring</p>\n".getBytes("UTF-8"));
		String shown = Reading.shown(Reading.open(book));
		// An image appears in the text as its src between two marks, and &amp; is decoded.
		assertTrue(shown, shown.contains("\u001eimages/pond.png\u0017") && shown.contains("Thaw & spring"));

		TextCache selection = new TextCache(book.getPath(), 0);
		// A line's end reads as a space, as in a text book.
		assertEquals(Arrays.asList("\nIce ", "\n\u001eimages/pond.png\u0017 ", "\nThaw & spring "), selection.getLines(0, selection.getLength()));
		// The range 0 to 11 spans the source's first line, "<p>Ice</p>\n" being 11 characters, and
		// yields the first paragraph as it is shown.
		assertEquals("\nIce ", selection.getText(0, 11));
	}

	@Test
	public void anImageWhoseSourceHasNoQuotesKeepsItsWholeName() throws Exception {
		File book = Reading.write("lake.html", "<p>Reeds</p>\n<p><img src=images/lake.png></p>\n".getBytes("UTF-8"));
		// book.length() serves as the range end, covering the whole file.
		List<String> lines = new TextCache(book.getPath(), 0).getLines(0, book.length());
		// The unquoted src ends at the >, and the full images/lake.png is kept.
		assertEquals("\n\u001eimages/lake.png\u0017 ", lines.get(1));
	}

	@Test
	public void drawsAnImageFromThePageFolder() throws Exception {
		File book = Reading.write("garden.htm", "<p>Roses</p>\n<p><img src=\"images/rose.png\"/></p>\n".getBytes("UTF-8"));
		new File(book.getParentFile(), "images").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(book.getParentFile(), "images/rose.png"))) {
			// A 37x23 PNG in an images folder beside the page, where the relative src points.
			Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap drawn = null;
		// Keeps the bitmap of the item whose caption is the image's src.
		for (PageCache.TextItem item : Reading.page(Reading.open(book)).getLayer().getTextItems())
			drawn = "images/rose.png".equals(item.getCaption()) ? item.getBitmap() : drawn;
		// The placeholder that a missing image gets has another size.
		assertEquals("37x23", drawn.getWidth() + "x" + drawn.getHeight());
	}
}
