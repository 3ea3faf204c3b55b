/*
 * Checks the reading screen's effects on system and window settings. One test covers the
 * screen-off timeout it swaps in while resumed and gives back on pause. The other covers the
 * window brightness that BrightnessRegulator.setBrightness applies within the stored limits.
 */
package com.tormelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.tormelin.common.BrightnessRegulator;
import com.tormelin.setting.power.ScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A reading screen on its own: it keeps the screen awake as set while it is open, and lights the page within the allowed range. */
@RunWith(RobolectricTestRunner.class)
public class TextReaderActivityTest {
	private static int screenOffTimeout() throws Exception {
		// Throws Settings.SettingNotFoundException when the setting has never been written.
		return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
	}

	@Test
	public void readingKeepsTheScreenOnAsSetAndGivesThePhonesTimeoutBack() throws Exception {
		// The phone's own value, set first so that the restore on pause can be seen.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		ScreenSettings.setKeepScreenOn(2);
		ActivityController<TextReaderActivity> reader = Robolectric.buildActivity(TextReaderActivity.class).setup();
		// Keep-screen-on option 2 puts 900000 ms in place while the screen is resumed.
		assertEquals(15 * 60 * 1000, screenOffTimeout());
		reader.pause();
		assertEquals(30000, screenOffTimeout());
	}

	@Test
	public void theWindowsBrightnessFollowsTheSettingWithinItsLimits() {
		TextReaderActivity reader = Robolectric.buildActivity(TextReaderActivity.class).setup().get();
		float[] shown = new float[4];
		// BRIGHTNESS_BY_SYSTEM gives -1, so the window follows the system; 51 of 255 gives 0.2; 0
		// is raised to MIN_BRIGHTNESS; 300 is capped at 1.
		int[] levels = { BrightnessRegulator.BRIGHTNESS_BY_SYSTEM, 51, 0, 300 };
		for (int i = 0; i < levels.length; i++) {
			BrightnessRegulator.setBrightness(reader, levels[i]);
			shown[i] = reader.getWindow().getAttributes().screenBrightness;
		}
		assertArrayEquals(new float[] { -1f, 0.2f, BrightnessRegulator.MIN_BRIGHTNESS, 1f }, shown, 0.001f);

		// commit writes at once, so the next setBrightness reads the new limits: 255 would give 1
		// and is cut to 0.5, and 0 is raised to 0.1.
		reader.getSharedPreferences("setting", 0).edit().putFloat("brightness_min_limit", 0.1f).putFloat("brightness_max_limit", 0.5f).commit();
		BrightnessRegulator.setBrightness(reader, 255);
		assertEquals("the device's own range caps it", 0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		BrightnessRegulator.setBrightness(reader, 0);
		assertEquals(0.1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
