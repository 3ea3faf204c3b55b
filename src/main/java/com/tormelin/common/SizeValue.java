/*
 * Carries a width and height in pixels, reusing ScreenSize's fields.
 */
package com.tormelin.common;

/**
 * A width and height in pixels worked out from a size in some unit, see BitmapUtils.createSize.
 */
public class SizeValue extends ScreenSize {

	public SizeValue(int width, int height) {
		super(width, height);
	}
}
