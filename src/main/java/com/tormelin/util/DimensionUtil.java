/*
 * Converts dip to whole pixels by passing through to AppUtil.
 */
package com.tormelin.util;

/**
 * Dip values turned into pixels, see AppUtil.
 */
public class DimensionUtil {

	public static int toPixels(float dp) {
		return AppUtil.dpToPx(dp);
	}
}
