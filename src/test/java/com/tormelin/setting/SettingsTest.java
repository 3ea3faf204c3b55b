/*
 * Robolectric tests of the settings screens. Each test opens a screen and clicks a row, then
 * checks the value in ReadSettings. It then calls ReadSettings.refresh and opens the screen again
 * to see the stored value marked. open builds an activity and settles it, and started reads the
 * next activity the application asked to start. openFromTheSideMenu drives the home screen's menu
 * to reach SettingAll, and TypefaceTest reuses it. Screens launched by a click are only recorded
 * by Robolectric, so tests take the started intent and open it through Screens.open.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookread.text.Reading;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.home.Changdu;
import com.tormelin.splash.SplashActivity;

import org.junit.Before;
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
import java.util.Locale;

/** The settings screens: a change is kept, read back by ReadSettings, and shown when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void newProcess() {
		// the settings of this test's application, as a new process reads them
		ReadSettings.refresh();
	}

	/**
	 * setup runs create, start and resume. The settle then lets posted work run before the caller
	 * reads any views.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
		Screens.settle(300);
		return activity;
	}

	/**
	 * Each call takes the next recorded start, so starts must be read in the order they happened.
	 * It gives null when none is left.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aPageTurnModeIsKeptAndShownAgain() {
		SettingAll settings = open(SettingAll.class);
		settings.findViewById(R.id.turn_page_ud_tv).performClick();
		// up and down is the turn style 2, and the reader scrolls (book mode 0)
		assertEquals(2, ReadSettings.getInstance().getFlipAnimationType());
		assertEquals(0, ReadSettings.getInstance().getTurnMode());

		// After refresh the values come from storage, so they prove the click saved the choice and
		// did not only change memory.
		ReadSettings.refresh();
		assertEquals(2, ReadSettings.getInstance().getFlipAnimationType());
		assertEquals(0, ReadSettings.getInstance().getPageMode());
		SettingAll again = open(SettingAll.class);
		assertTrue(again.findViewById(R.id.turn_page_ud_tv).isSelected());
		assertFalse(again.findViewById(R.id.turn_page_sim_tv).isSelected());
	}

	/** The app from its start, and Settings from the side menu's grid. */
	static SettingAll openFromTheSideMenu() {
		Changdu home = (Changdu) Screens.start();
		// A menu key press is sent as a down and then an up event. The settle of 800 gives the
		// side menu time to open before its grid is read.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Screens.settle(800);
		GridView menu = (GridView) home.findViewById(R.id.gv_menu_item);
		// The child at position 4 is clicked as the Settings entry, so the grid must already be
		// laid out after the settle.
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		Screens.settle(300);
		// The cast fails if the click started some other screen.
		return (SettingAll) Screens.open(started());
	}

	@Test
	public void backFromTheSideMenusSettingsLeavesTheBooksTextAsItWas() throws IOException {
		// The colour is read before Settings opens, so the reader's paint can be compared with the
		// value from before.
		int colour = ReadSettings.getInstance().getTextColor();
		SettingAll settings = openFromTheSideMenu();
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());

		TextViewerActivity reader = Reading.open(Reading.write("after.txt", "Read after the settings.\n".getBytes("UTF-8")));
		// The paint is read by reflection from the reader's textDraw field. Comparing hex strings
		// makes a failure show both colours readably.
		Paint page = ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "textDraw"), "paint");
		assertEquals(Integer.toHexString(colour), Integer.toHexString(page.getColor()));
	}

	@Test
	public void theReadingUiRowsAreKeptAndShownAgain() {
		SettingReadUIActivity ui = open(SettingReadUIActivity.class);
		// The test starts from whatever full-screen value is stored, so it holds in either
		// starting state.
		boolean fullScreen = ReadSettings.getInstance().isFullScreen();
		assertEquals(fullScreen, ui.findViewById(R.id.screen_checkbox).isSelected());
		// One click flips full screen. The state bar is then shown only when full screen is off: a
		// stored true becomes false and the bar is VISIBLE.
		ui.findViewById(R.id.screen_control).performClick();
		ui.findViewById(R.id.chapter_name_control).performClick();
		assertEquals(!fullScreen, ReadSettings.getInstance().isFullScreen());
		assertEquals(fullScreen ? View.VISIBLE : View.GONE, ui.findViewById(R.id.state_bar).getVisibility());

		ReadSettings.refresh();
		SettingReadUIActivity again = open(SettingReadUIActivity.class);
		assertEquals(!fullScreen, again.findViewById(R.id.screen_checkbox).isSelected());
		assertEquals(fullScreen ? View.VISIBLE : View.GONE, again.findViewById(R.id.state_bar).getVisibility());
		assertEquals(ReadSettings.getInstance().isShowChapterName(), again.findViewById(R.id.chapter_name_checkbox).isSelected());
		// The chapter-name checkbox must match the stored value, whichever it is. The chapter_name
		// view is expected GONE either way.
		assertEquals(View.GONE, again.findViewById(R.id.chapter_name).getVisibility());
	}

	@Test
	public void aLanguageIsKeptAndTheAppStartsAgainInIt() {
		SettingLanguageActivity language = open(SettingLanguageActivity.class);
		// Choosing traditional Chinese changes the activity's locale at once and stores
		// "language_traditional" under current_language in a private preferences file.
		language.findViewById(R.id.setting_language_traditional).performClick();
		assertEquals(View.VISIBLE, language.findViewById(R.id.sign_language_traditional).getVisibility());
		assertEquals(Locale.TRADITIONAL_CHINESE, language.getResources().getConfiguration().locale);
		assertEquals("language_traditional", language.getSharedPreferences("current_language", Context.MODE_PRIVATE)
				.getString("current_language", null));
		// The app restarts into Changdu only after a delay, so the test settles 2200 before
		// reading the started intent.
		Screens.settle(2200);
		assertEquals(Changdu.class.getName(), started().getComponent().getClassName());

		SettingLanguageActivity again = open(SettingLanguageActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.sign_language_traditional).getVisibility());

		// a new start of the app reads it again
		Resources app = RuntimeEnvironment.getApplication().getResources();
		Configuration config = app.getConfiguration();
		// The application is set back to Locale.US, so the splash can only show traditional
		// Chinese by reading the stored choice.
		config.locale = Locale.US;
		app.updateConfiguration(config, app.getDisplayMetrics());
		SplashActivity splash = open(SplashActivity.class);
		assertEquals(Locale.TRADITIONAL_CHINESE, splash.getResources().getConfiguration().locale);
		// The splash changes the application's configuration too, not only its own.
		assertEquals(Locale.TRADITIONAL_CHINESE, app.getConfiguration().locale);
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheFolders() throws IOException {
		SettingAll settings = open(SettingAll.class);
		// the cache holds only the file written here: what earlier tests of this run cached goes
		for (String path : ClearCacheActivity.getCachePath()) {
			// getCachePath may hold null entries; they are skipped.
			if (path != null) {
				delete(new File(path));
			}
		}
		// 20 KiB of zeros under a unique name, so cacheSize must count at least these 20480 bytes.
		File cached = new File(StoragePaths.getWritableRoot(), "cache/page" + System.nanoTime() + ".dat");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[20 * 1024]);
		out.close();

		settings.findViewById(R.id.layout_clear_cache).performClick();
		Intent intent = started();
		assertEquals(ClearCacheActivity.class.getName(), intent.getComponent().getClassName());
		ClearCacheActivity clear = (ClearCacheActivity) Screens.open(intent);
		assertTrue(ClearCacheActivity.cacheSize >= 20 * 1024);
		// the size shows with its unit
		String notice = ((TextView) clear.findViewById(R.id.tv_clear_notice)).getText().toString();
		String label = clear.getString(R.string.tv_clear_notice, "");
		// The notice is the label with an empty argument, followed by the size with two decimals
		// and KB. For example, 20480 bytes alone show as "20.00KB".
		assertTrue(notice, notice.startsWith(label) && notice.substring(label.length()).matches("[0-9]+\\.[0-9]{2}KB"));
		clear.findViewById(R.id.btn_clear_ok).performClick();
		// the screen closes when the clearing ends
		for (int i = 0; i < 100 && !clear.isFinishing(); i++) {
			Screens.settle(100);
		}
		assertFalse(cached.exists());

		// nothing left: the row only says so
		settings.findViewById(R.id.layout_clear_cache).performClick();
		// With nothing cached, no screen is started; the settle lets the toast appear.
		Screens.settle(100);
		assertEquals(settings.getString(R.string.tv_cache_empty), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Children are deleted before their folder, because a folder that still holds files is not
	 * removed. The results of delete are not checked.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
