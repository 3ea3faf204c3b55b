/*
 * Exercises the PDF viewer under Robolectric in three cases. Without the PDF plugin, opening a
 * file shows an offer dialog. A hand-built two-page document is paged by taps. A file that is not
 * a PDF makes the viewer finish with a parse-error toast and leaves the file's reading history
 * untouched. Each file is written by Reading.write. The private open helper starts PdfViewActivity
 * with file-browser extras, and tap sends a finger down and up at a fraction of the screen width,
 * then settles so the result can be read.
 */
package com.tormelin.bookread.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.Reading;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PlugInManager;
import com.tormelin.storage.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** PDF books: the plugin check, a document's pages, and a file the renderer can't read. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {
	@Test
	public void withoutThePluginOffersToFetchIt() throws Exception {
		// A header line and an end marker are all this document holds; only the dialog that
		// openWithPlugin shows is checked, not the document.
		File pdf = Reading.write("doc.pdf", "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
		// a phone without the plugin: the app keeps it under the data directory, which the host's tests share
		new File(PlugInManager.getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF)).delete();
		// A bare Activity, already set up, is the caller the offer dialog is shown over.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		PdfViewActivity.openWithPlugin(shelf, pdf.getPath(), 0);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// The offer is recognised by the text of R.string.hite_humoral appearing anywhere in the
		// dialog's views.
		assertTrue(Screens.text(offer.getWindow().getDecorView()).contains(shelf.getString(R.string.hite_humoral)));
	}

	private static Activity open(File pdf) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class);
		// These three extras open the viewer here; the history test opens it with absolutePath
		// alone.
		intent.putExtra("from", "filebrowser");
		intent.putExtra("absolutePath", pdf.getPath());
		intent.putExtra("sectOffset", 1);
		return Screens.open(intent);
	}

	private static void tap(Activity viewer, float xPart) {
		View screen = viewer.getWindow().getDecorView();
		// The tap lands at xPart of the width, halfway down; e.g. 0.9 on a 480-pixel-wide screen
		// gives x = 432.
		float x = screen.getWidth() * xPart, y = screen.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up follows the down by 50 ms at the same point, so it reads as a tap, and the 1500
		// ms settle lets the turn finish before the caller checks.
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		Screens.settle(1500);
	}

	@Test
	public void aTwoPageDocumentTurnsToItsSecondPage() throws Exception {
		// Four objects: a catalog, a page tree with Count 2 and a MediaBox, and two pages without
		// content. No xref table is written, only a trailer naming the root.
		File pdf = Reading.write("two.pdf", ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 595 842] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
				+ "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes("ISO-8859-1"));
		Activity viewer = open(pdf);
		assertFalse(viewer.isFinishing());
		// A right-side tap turns the page, then a middle tap; after that the decor view's text
		// must contain 2/2, and the whole text is the failure message.
		tap(viewer, 0.9f);
		tap(viewer, 0.5f);
		assertTrue(Screens.text(viewer.getWindow().getDecorView()), Screens.text(viewer.getWindow().getDecorView()).contains("2/2"));
	}

	@Test
	public void aFileThatIsNoPdfReportsAParseError() throws Exception {
		Activity viewer = open(Reading.write("notes.pdf", "plain words".getBytes("UTF-8")));
		// The viewer finishes during setup, and the toast names the file without its .pdf ending,
		// as "notes" in the expected string shows.
		assertTrue(viewer.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parse_error, "notes"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFileThatFailsToOpenKeepsItsReadingHistory() throws Exception {
		File pdf = Reading.write("read.pdf", "plain words".getBytes("UTF-8"));
		FavoriteItem read = new FavoriteItem();
		read.setFilePath(pdf.getPath());
		read.setTimestamp(System.currentTimeMillis());
		// 7 is the value read back at the end, to show the failed open did not overwrite the saved
		// record.
		read.setSourceType(7);
		DatabaseManager.getReaderCache().saveHistory(read);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class);
		intent.putExtra("absolutePath", pdf.getPath());
		ActivityController<PdfViewActivity> viewer = Robolectric.buildActivity(PdfViewActivity.class, intent).setup();
		assertTrue(viewer.get().isFinishing());
		// Pause is driven explicitly, so any history write made on pause has happened before the
		// record is queried.
		viewer.pause();
		assertEquals(7, DatabaseManager.getReaderCache().queryHistoryRecord(pdf.getPath()).getSourceType());
	}
}
