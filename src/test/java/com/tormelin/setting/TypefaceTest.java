package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The font screen offline: it lists the fonts on the phone, and a tap reads in that font. */
@RunWith(RobolectricTestRunner.class)
public class TypefaceTest {
	@Test
	public void aFontOnThePhoneIsChosenAndTheSystemOneAgain() throws IOException {
		ReadSettings.refresh();
		// offline: the font server is not asked
		shadowOf((ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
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
			for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
				Screens.settle(100);
			}
			int row = -1;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (name.equals(((com.tormelin.netprotocol.ProtocolData.FontInfo) grid.getAdapter().getItem(i)).fontName)) {
					row = i;
				}
			}
			grid.getAdapter().getView(row, null, grid).performClick();
			assertEquals(name, ReadSettings.getInstance().getFontName());

			grid.getAdapter().getView(0, null, grid).performClick();
			assertEquals(screen.getString(R.string.string_defaule), ReadSettings.getInstance().getFontName());
		} finally {
			font.delete();
		}
	}
}
