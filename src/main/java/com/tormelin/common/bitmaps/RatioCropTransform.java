/*
 * Adapts TopCropProcessor to the BitmapTransform interface. transform hands the bitmap to process,
 * and the aspect ratio, maximum width and alpha scale are fixed at construction.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * 按宽高比从顶部裁剪，同 TopCropProcessor
 */
public class RatioCropTransform extends TopCropProcessor implements BitmapTransform {
	public RatioCropTransform(float aspectRatio, int maxWidth, float alphaScale) {
		super(aspectRatio, maxWidth, alphaScale);
	}

	@Override
	public Bitmap transform(Bitmap original) {
		return process(original);
	}
}
