/*
 * Drives SkinManager against StandInServer. offer() scripts the server's skin listing for request
 * 40035 and a package download, then returns the target file after deleting it. The in-season and
 * out-of-season tests show that checkAndDownloadNewCover fetches the package only when the offered
 * begin and end times bracket the present. init then takes the saved skin as the working one, as
 * on the next start. A separate test reads ThemeResources' day and night colours and its fallback
 * for a name with no themed resource.
 */
package com.tormelin.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ThemeResources;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Skins the server offers for a season, and the reader's day and night themes. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static File offer(String begin, String end) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.settle(1000); // start-up's own skin request, to a server an earlier test left, ends first
		StandInServer server = StandInServer.start();
		server.answer("/skin_7.apk", "not a real package".getBytes());
		// The listing record is positional: skin id 7, the package address on this server, the
		// begin time, the end time, and then the seven empty strings added by the loop below.
		Reply skin = new Reply().i(7).s(server.url("/skin_7.apk")).s(begin).s(end);
		for (int i = 0; i < 7; i++) {
			skin.s("");
		}
		server.answer(40035, Reply.ok(skin).bytes());
		File apk = new File(StoragePaths.getWritablePath("skins"), "skin_7.apk");
		// Deleting the file first means one left by an earlier test cannot pass the exists check.
		apk.delete();
		return apk;
	}

	@Test
	public void aSkinInSeasonIsFetchedAndAppliedOnTheNextStart() {
		File apk = offer("2000-01-01 00:00:00", "2999-12-31 23:59:59");
		SkinManager.checkAndDownloadNewCover(context);
		Screens.settle(2000);
		assertTrue(apk.exists());

		// init reads what the download left behind, so it runs only after settle(2000) has let the
		// download finish.
		SkinManager.init(context);
		assertEquals(7, SkinManager.getInstance().getWorkSkinId());
		assertTrue(SkinManager.getInstance().isFirstApply());
		assertNotNull("what the skin lacks comes from the app", SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
	}

	@Test
	public void aSkinOutOfSeasonIsNeitherFetchedNorApplied() {
		File apk = offer("2000-01-01 00:00:00", "2001-01-01 00:00:00");
		SkinManager.checkAndDownloadNewCover(context);
		Screens.settle(2000);
		assertFalse(apk.exists());
		SkinManager.init(context);
		assertEquals(SkinManager.NONE_SKIN, SkinManager.getInstance().getWorkSkinId());
	}

	@Test
	public void dayAndNightThemesGiveTheirOwnResources() {
		assertEquals(context.getColor(R.color.dn_day_tv_percent_text), ThemeResources.getThemeColor("tv_percent_text", true));
		assertEquals(context.getColor(R.color.dn_night_tv_percent_text), ThemeResources.getThemeColor("tv_percent_text", false));
		assertEquals("a name without a themed resource falls back", R.drawable.bg_setting_item_selector,
				ThemeResources.getResourceIdWithDefault("drawable", "no_such_panel", R.drawable.bg_setting_item_selector, false));
	}
}
