/*
 * Reads and writes the cartoon reader's brightness level and auto flag in the "setting"
 * preferences under keys of their own. It applies them to an activity window through
 * BrightnessRegulator. setActivityAutoBrightness chooses between following the system and applying
 * the saved level.
 */
package com.tormelin.cartoon.env;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.common.BrightnessRegulator;

/**
 * Screen brightness of the cartoon reader, kept apart from the text reader's: a level from 0 to
 * 255, or following the system when auto is on.
 */
public class BrightnessHelper {

	/**
	 * Looked up on every call, so it needs no init of its own but depends on
	 * ApplicationInit.appContext being set.
	 */
	private static SharedPreferences preferences() {
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/**
	 * 0 when none was saved.
	 */
	public static int getSavedBrightness() {
		return preferences().getInt("cartoonBrightness", 0);
	}

	public static void saveBrightness(int brightness) {
		preferences().edit().putInt("cartoonBrightness", brightness).apply();
	}

	public static int getSystemBrightness() {
		return BrightnessRegulator.getScreenBrightness();
	}

	public static boolean isAutoBrightness() {
		return preferences().getBoolean("cartoonAutoBrightness", false);
	}

	public static void saveAutoBrightness(boolean auto) {
		preferences().edit().putBoolean("cartoonAutoBrightness", auto).apply();
	}

	/**
	 * Auto lets the window follow the system; otherwise the saved level is applied.
	 */
	public static void setActivityAutoBrightness(Activity activity, boolean auto) {
		if (auto) {
			BrightnessRegulator.setBrightness(activity, BrightnessRegulator.BRIGHTNESS_BY_SYSTEM);
		} else {
			// A saved level of 0, which is also what is returned when nothing was saved, is passed
			// on unchanged.
			setActivityBrightness(activity, getSavedBrightness());
		}
	}

	public static void setActivityBrightness(Activity activity, int brightness) {
		BrightnessRegulator.setBrightness(activity, brightness);
	}
}
