/*
 * Robolectric tests of TypefaceActivity. The first writes a font file under the writable root's
 * fonts folder with the network off, waits for the grid's adapter, and clicks that font's row and
 * then row 0, checking the name ReadSettings stores each time. The second starts StandInServer and
 * reaches the font screen through SettingsTest.openFromTheSideMenu. It waits for the store's fonts
 * to be laid out, clicks one to download it and again to pick it, and then checks the reader's
 * paint against TypefaceManager. Both tests delete their files in finally.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.server.StandInServer;
import com.tormelin.setting.color.TypefaceManager;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The font screen: offline it lists the fonts on the phone, and a tap reads in that font; from the side menu's settings it
 * lists the store's fonts, of which one is downloaded, picked, and the reader's page drawn in it. */
@RunWith(RobolectricTestRunner.class)
public class TypefaceTest {
	@Test
	public void aFontOnThePhoneIsChosenAndTheSystemOneAgain() throws IOException {
		ReadSettings.refresh();
		// offline: the font server is not asked
		shadowOf((ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// nanoTime keeps the name unique, so no earlier file can match it.
		String name = "Serif" + System.nanoTime();
		File font = new File(StoragePaths.getWritableRoot(), "fonts/" + name + ".ttf");
		font.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(font);
		out.write(new byte[] { 0, 1, 0, 0 });
		out.close();
		try {
			TypefaceActivity screen = Robolectric.buildActivity(TypefaceActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), TypefaceActivity.class)).setup().get();
			GridView grid = screen.findViewById(R.id.scheme_font);
			// Waits for the adapter through up to 100 settles. If it stays null, the loop below
			// throws NullPointerException.
			for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
				Screens.settle(100);
			}
			int row = -1;
			// The last matching row wins, and row stays -1 when no item has the name.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (name.equals(((com.tormelin.netprotocol.ProtocolData.FontInfo) grid.getAdapter().getItem(i)).fontName)) {
					row = i;
				}
			}
			// The row's view is built from the adapter and clicked directly, without being laid
			// out in the grid.
			grid.getAdapter().getView(row, null, grid).performClick();
			assertEquals(name, ReadSettings.getInstance().getFontName());

			// Row 0 is the system font entry, whose stored name is the string_defaule text.
			grid.getAdapter().getView(0, null, grid).performClick();
			assertEquals(screen.getString(R.string.string_defaule), ReadSettings.getInstance().getFontName());
		} finally {
			font.delete();
		}
	}

	@Test
	public void aStoreFontIsDownloadedPickedAndTheReaderDrawsInIt() throws IOException {
		ReadSettings.refresh();
		// The font file is deleted first, so the first click has to download it.
		File font = new File(StoragePaths.resolvePath(TypefaceManager.FONT_FOLDER_PATH + "DejaVuSansMono.ttf"));
		font.delete();
		File book = Reading.write("mono.txt", "A page set in the font picked.\n".getBytes("UTF-8"));
		StandInServer.start();
		try {
			SettingAll settings = SettingsTest.openFromTheSideMenu();
			settings.findViewById(R.id.label_font_style).performClick();
			TypefaceActivity screen = (TypefaceActivity) Screens.open(shadowOf(settings).getNextStartedActivity());
			GridView grid = screen.findViewById(R.id.scheme_font);
			// row searches only the laid-out children, so the wait lasts until both names are on
			// screen, for up to 10 seconds.
			assertTrue(ZoneScreens.until(() -> row(grid, "DejaVuSerif") != null && row(grid, "DejaVuSansMono") != null, 10000));

			row(grid, "DejaVuSansMono").performClick();
			// The first click downloads the font. The toast with the font's name is awaited for up
			// to 15 seconds.
			assertTrue(ZoneScreens.until(() -> screen.getString(R.string.hite_download_typeface, "DejaVuSansMono")
					.equals(ShadowToast.getTextOfLatestToast()), 15000));
			// A second click on the same, now downloaded, row picks the font.
			row(grid, "DejaVuSansMono").performClick();
			assertEquals("DejaVuSansMono", ReadSettings.getInstance().getFontName());

			TextViewerActivity reader = Reading.open(book);
			Paint page = ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "textDraw"), "paint");
			assertNotSame(Typeface.DEFAULT, page.getTypeface());
			// assertSame needs loadTypeface to return the very object the reader's paint holds for
			// this name.
			assertSame(TypefaceManager.loadTypeface("DejaVuSansMono"), page.getTypeface());
		} finally {
			font.delete();
			book.delete();
		}
	}

	/** The font list's row that shows a name, as laid out on the screen. */
	private static View row(GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			// The name must be followed by a line break in the row's text, so one name that begins
			// another does not match the longer row.
			if (Screens.text(grid.getChildAt(i)).contains(name + "\n")) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}
}
