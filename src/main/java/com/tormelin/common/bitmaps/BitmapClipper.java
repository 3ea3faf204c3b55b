/*
 * Crops and darkens a bitmap, offering CropProcessor's process under the name clip.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * 截取区域并压暗，同 CropProcessor
 */
public class BitmapClipper extends CropProcessor {
	public BitmapClipper(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public Bitmap clip(Bitmap bitmap) {
		// Returns whatever CropProcessor.process returns for the same bitmap.
		return process(bitmap);
	}
}
