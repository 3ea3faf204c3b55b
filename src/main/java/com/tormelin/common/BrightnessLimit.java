/*
 * Reads a per-device brightness range and clamps brightness fractions to it. Every getter reads
 * SharedPreferences again, so a new limit takes effect on the next call without any cache being
 * reset.
 */
package com.tormelin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * A brightness range of the device's own, kept in the "setting" preferences as fractions of full
 * brightness ("brightness_min_limit", "brightness_max_limit"). Without it the regulator uses its
 * fixed floor.
 */
public class BrightnessLimit {

	private static final String KEY_MIN = "brightness_min_limit";
	private static final String KEY_MAX = "brightness_max_limit";

	private static final BrightnessLimit INSTANCE = new BrightnessLimit();

	public static BrightnessLimit getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public boolean isCustomLimit() {
		// Only the minimum key decides whether a custom limit exists; a stored maximum on its own
		// does not count.
		return prefs().contains(KEY_MIN);
	}

	public float getMinLimit() {
		return prefs().getFloat(KEY_MIN, BrightnessRegulator.MIN_BRIGHTNESS);
	}

	public float getMaxLimit() {
		return prefs().getFloat(KEY_MAX, 1f);
	}

	/** Keeps a 0..1 brightness between the lower and the upper limit. */
	public float applyLimit(float fraction) {
		float min = getMinLimit();
		// The maximum is raised to at least the minimum, so a reversed pair returns the minimum
		// for every input. For example, min 0.3 and max 0.2 give 0.3, and min 0.1 and max 0.6 turn
		// 0.8 into 0.6.
		float max = Math.max(min, getMaxLimit());
		return Math.max(min, Math.min(max, fraction));
	}
}
