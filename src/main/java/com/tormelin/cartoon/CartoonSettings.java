/*
 * Static store of the cartoon reader's day/night and rolling flags in the shared preferences file
 * "setting". Both flags default to true. Writes use apply, so they are saved asynchronously.
 */
package com.tormelin.cartoon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the cartoon reader: day or night theme and rolling (vertical scroll) page mode.
 * init must run once, at application start, before any other call.
 */
public class CartoonSettings {

	/**
	 * Holds the application context rather than the one passed in, so this static field never
	 * keeps an activity.
	 */
	public static Context context;

	/**
	 * Null until init; every getter and setter dereferences it.
	 */
	private static SharedPreferences preferences;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
		// the same store and key that CartoonUtils reads the rolling mode from
		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static boolean isDayMode() {
		return preferences.getBoolean("cartoonDayMode", true);
	}

	public static void setDayMode(boolean dayMode) {
		preferences.edit().putBoolean("cartoonDayMode", dayMode).apply();
	}

	public static boolean isRollingMode() {
		return preferences.getBoolean("rollingMode", true);
	}

	public static void setRollingMode(boolean rollingMode) {
		preferences.edit().putBoolean("rollingMode", rollingMode).apply();
	}
}
