/*
 * Drives PlugInDetailActivity twice: once for type 1 with a library that is downloaded but not
 * installed, where the install button must finish the install, and once with no extras, where only
 * the error panel shows. PlugInManager.checkStatus is read before and after the click to see the
 * status move from DOWNLOADED to INSTALLED.
 */
package com.tormelin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.PayServer;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.netprotocol.NdPlugInData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The plug-in screen: the PDF plug-in is described and installed from its downloaded library; an unknown plug-in shows an error. */
@RunWith(RobolectricTestRunner.class)
public class PlugInTest {
	@Test
	public void theDownloadedPdfLibraryIsInstalled() throws Exception {
		File downloaded = new File(PlugInManager.getPdfLibPath());
		downloaded.getParentFile().mkdirs();
		// The four bytes of an ELF header's magic number are enough to stand as the downloaded
		// library.
		Files.write(downloaded.toPath(), new byte[] { 0x7f, 'E', 'L', 'F' });
		// With the installed copy gone and the downloaded one present, the status must be
		// DOWNLOADED rather than INSTALLED.
		new File(PlugInManager.getPdfLibFile()).delete();
		assertEquals(PlugInManager.PlugInStatus.DOWNLOADED, PlugInManager.checkStatus(1, NdPlugInData.PlugInInfo.PLUGIN_PDF));

		// EXTRA_INSTALL_AT_ONCE false keeps the screen from installing by itself, so the install
		// follows the button click below.
		PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class,
				new Intent().putExtra(PlugInDetailActivity.EXTRA_TYPE, 1).putExtra(PlugInDetailActivity.EXTRA_INSTALL_AT_ONCE, false)).setup().get();
		// PayServer.await polls until the right-hand panel is visible, and only then is the text
		// read.
		PayServer.await(() -> detail.findViewById(R.id.panel_right).getVisibility() == View.VISIBLE);
		String shown = Screens.text(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains(detail.getString(R.string.pdf_plugin_title)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_install).getVisibility());

		detail.findViewById(R.id.btn_install).performClick();
		// The install counts as done once both the button and the progress panel are gone.
		PayServer.await(() -> detail.findViewById(R.id.btn_install).getVisibility() == View.GONE
				&& detail.findViewById(R.id.panel_pgb).getVisibility() == View.GONE);
		assertEquals(PlugInManager.PlugInStatus.INSTALLED, PlugInManager.checkStatus(1, NdPlugInData.PlugInInfo.PLUGIN_PDF));
		assertTrue(new File(PlugInManager.getPdfLibFile()).isFile());
	}

	@Test
	public void anUnknownPlugInShowsTheError() {
		// No extras at all, so the screen has no plug-in type to look up.
		PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class).setup().get();
		Screens.settle(300);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.panel_error).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.panel_right).getVisibility());
		assertEquals("", ((TextView) detail.findViewById(R.id.name)).getText().toString());
	}
}
