package com.tormelin.bookread.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.Reading;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PlugInManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * PDF books. Robolectric's PdfRenderer opens no document, so a page can't be shown here; what
 * runs is the way in: the plugin check, and a file the renderer can't read.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {
	@Test
	public void withoutThePluginOffersToFetchIt() throws Exception {
		File pdf = Reading.write("doc.pdf", "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
		// a phone without the plugin: the app keeps it under the data directory, which the host's tests share
		new File(PlugInManager.getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF)).delete();
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		PdfViewActivity.openWithPlugin(shelf, pdf.getPath(), 0);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertTrue(Screens.text(offer.getWindow().getDecorView()).contains(shelf.getString(R.string.hite_humoral)));
	}

	@Test
	public void aFileThatIsNoPdfReportsAParseError() throws Exception {
		File pdf = Reading.write("notes.pdf", "plain words".getBytes("UTF-8"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewActivity.class);
		intent.putExtra("from", "filebrowser");
		intent.putExtra("absolutePath", pdf.getPath());
		intent.putExtra("sectOffset", 1);
		Activity viewer = Screens.open(intent);
		assertTrue(viewer.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parse_error, "notes"), ShadowToast.getTextOfLatestToast());
	}
}
