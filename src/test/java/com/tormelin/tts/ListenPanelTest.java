package com.tormelin.tts;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reading aloud, with the speech engines' stand-ins, which answer that no engine is installed. */
@RunWith(RobolectricTestRunner.class)
public class ListenPanelTest {
	@Test
	public void withoutAnEngineOffersToInstallOne() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 80; i++) {
			text.append("Sentence ").append(i).append(" is read aloud.\n");
		}
		TextViewerActivity reader = Reading.open(Reading.write("aloud.txt", text.toString().getBytes("UTF-8")));
		reader.onListenClick();
		Screens.settle(500);
		boolean offered = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			offered |= dialog.isShowing() && Screens.text(dialog.getWindow().getDecorView()).contains(reader.getString(R.string.read_install_guid));
		}
		assertTrue(offered);
		assertNull(Reading.listenPanel(reader));
	}
}
