/*
 * Converts sp to pixels by passing straight through to AppUtil.
 */
package com.tormelin.util;

/**
 * Unit conversions with the app's display metrics, see AppUtil.
 */
public class DensityUtil {

	public static float spToPx(float sp) {
		return AppUtil.spToPxFloat(sp);
	}
}
