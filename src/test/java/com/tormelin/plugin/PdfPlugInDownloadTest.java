/*
 * Opens a minimal PDF while the PDF plug-in's library is deleted, accepts the dialog that offers
 * the plug-in, and follows the app to PlugInDetailActivity. That screen must fetch the archive
 * from StandInServer, install it and start PdfViewActivity within 20 seconds.
 */
package com.tormelin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.Reading;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Opening a PDF without the plug-in: the plug-in's archive is downloaded from the stand-in server and installed. */
@RunWith(RobolectricTestRunner.class)
public class PdfPlugInDownloadTest {
	@Test
	public void thePlugInIsDownloadedInstalledAndTheViewerOpens() throws Exception {
		StandInServer server = StandInServer.start();
		// ISO-8859-1 maps each character to one byte, so the file holds exactly the header and
		// end-marker text.
		File pdf = Reading.write("doc.pdf", "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
		// With the installed library gone the plug-in is missing, so opening the PDF has to go
		// through the download.
		new File(PlugInManager.getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF)).delete();
		// A bare activity acts as the caller, so Robolectric records the activities started from
		// it.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		PdfViewActivity.openWithPlugin(shelf, pdf.getPath(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		// The dialog's button starts the detail screen for a result; Screens.open brings that
		// recorded intent up as a live activity.
		Activity detail = Screens.open(shadowOf(shelf).getNextStartedActivityForResult().intent);
		assertEquals(PlugInDetailActivity.class, detail.getClass());

		// the archive is downloaded, unpacked and installed, and the app goes on to the viewer
		assertTrue(ZoneScreens.until(() -> shadowOf(detail).peekNextStartedActivity().getComponent().getClassName()
				.equals(PdfViewActivity.class.getName()), 20000));
		// The download is confirmed by the server's record of a request for the archive path.
		assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/resource/libpdfparser_v1.zip")));
		assertTrue(new File(PlugInManager.getLibPath(NdPlugInData.PlugInInfo.PLUGIN_PDF)).isFile());
	}
}
