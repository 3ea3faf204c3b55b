/*
 * Decodes an image file through AppUtil, forces it to exactly width by height when both are
 * positive, then rounds its corners, freeing each intermediate bitmap once a replacement exists.
 */
package com.tormelin.image.drawable;

import android.graphics.Bitmap;

import android.graphics.drawable.BitmapDrawable;

import com.tormelin.ApplicationInit;
import com.tormelin.common.BitmapUtils;
import com.tormelin.util.AppUtil;

/**
 * A bitmap drawable read from an image file, fitted to the asked size and with rounded corners
 * when a radius is given.
 */
public class ScaledBitmapDrawable extends BitmapDrawable {

	public ScaledBitmapDrawable(Bitmap bitmap) {
		super(ApplicationInit.appContext.getResources(), bitmap);
	}

	public ScaledBitmapDrawable(String path, int width, int height, int radius) {
		this(decode(path, width, height, radius));
	}

	private static Bitmap decode(String path, int width, int height, int radius) {
		Bitmap bitmap = AppUtil.decodeScaledBitmap(path, width, height);
		// A null or recycled decode result is handed on as it is, skipping both scaling and
		// rounding.
		if (BitmapUtils.isNullOrRecycled(bitmap)) {
			return bitmap;
		}
		// Skipped when either size is 0 or negative or the decode already matches; for example a
		// 400x300 decode asked for 200x150 is rescaled with filtering.
		if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			BitmapUtils.recycleIfDifferent(bitmap, scaled);
			bitmap = scaled;
		}
		if (radius > 0) {
			Bitmap rounded = BitmapUtils.roundCorners(bitmap, radius);
			if (rounded != null) {
				// The unrounded bitmap is recycled only after rounding succeeded; a null result
				// keeps the square one.
				bitmap.recycle();
				bitmap = rounded;
			}
		}
		return bitmap;
	}
}
