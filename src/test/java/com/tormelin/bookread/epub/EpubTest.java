/*
 * Builds small EPUB files in memory and checks two screens on them. EpubInfoActivity lists the
 * chapters and starts TextViewerActivity at the picked one, and the reader opens on the first
 * chapter. epub writes name and content pairs into a zip through Reading.write, and night gives a
 * valid two-chapter book. A zip with no package file checks the failure path of both EpubLoader
 * and the contents screen.
 */
package com.tormelin.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** EPUB books built here as zips: the contents screen and the reader. */
@RunWith(RobolectricTestRunner.class)
public class EpubTest {
	/**
	 * entries alternates entry names and contents, so an odd count fails on the last name;
	 * contents are written as UTF-8.
	 */
	private static File epub(String name, String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes("UTF-8"));
				zip.closeEntry();
			}
		}
		return Reading.write(name, bytes.toByteArray());
	}

	/**
	 * A minimal XHTML page with one paragraph and the title t.
	 */
	private static String page(String text) {
		return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head><body><p>" + text + "</p></body></html>";
	}

	/** Two chapters named by an EPUB 2 table of contents. */
	private static File night() throws Exception {
		// container.xml points to OEBPS/content.opf, whose spine orders c1 then c2 and names
		// toc.ncx as the table of contents; the ncx gives the chapter titles by playOrder.
		return epub("night.epub", "mimetype", "application/epub+zip",
				"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
						+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
				"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
						+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Night</dc:title><dc:identifier id=\"id\">night-1</dc:identifier></metadata>"
						+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
						+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
						+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
				"OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
						+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>The Dark Night</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
						+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>The Bright Morning</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>",
				"OEBPS/c1.xhtml", page("It was a dark night."),
				"OEBPS/c2.xhtml", page("Morning came bright."));
	}

	private static EpubInfoActivity contents(File book) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubInfoActivity.class);
		intent.putExtra("absolutePath", book.getPath());
		// The book path and chapter 0 go in as extras, and a second of settle lets the chapters
		// load before the test reads them.
		intent.putExtra("chapterIndex", 0);
		intent.putExtra("code_request_info_content", 1);
		EpubInfoActivity screen = (EpubInfoActivity) Screens.open(intent);
		Screens.settle(1000);
		return screen;
	}

	@Test
	public void listsTheChaptersAndOpensThePickedOne() throws Exception {
		EpubInfoActivity screen = contents(night());
		String shown = Screens.text(screen.getWindow().getDecorView());
		// Both titles must be shown, with The Dark Night first; the message prints the whole
		// screen on failure.
		assertTrue(shown, shown.indexOf("The Dark Night") >= 0 && shown.indexOf("The Dark Night") < shown.indexOf("The Bright Morning"));

		ListView list = screen.findViewById(R.id.listView);
		// Position 1 is the second chapter, which goes to the reader as chapterIndex 1.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("chapterIndex", -1));
	}

	@Test
	public void readerShowsTheFirstChapter() throws Exception {
		TextViewerActivity reader = Reading.open(night());
		// The shown text is also the failure message.
		assertTrue(Reading.shown(reader), Reading.shown(reader).contains("It was a dark night."));
		// the chapter's title as written
		assertTrue(Reading.shown(reader), Reading.shown(reader).startsWith("The Dark Night "));
	}

	@Test
	public void aZipWithoutAPackageIsReportedUnreadable() throws Exception {
		// Only a mimetype and a page, with no container.xml, so no package file can be found.
		File broken = epub("broken.epub", "mimetype", "application/epub+zip", "OEBPS/c1.xhtml", page("No package."));
		// The loader answers with no chapter rather than throwing.
		assertEquals(null, EpubLoader.load(broken.getPath()).getChapter(0));
		contents(broken);
		// The contents screen reports the failure with the epub_resolve_failed toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.epub_resolve_failed), ShadowToast.getTextOfLatestToast());
	}
}
