/*
 * Offers BlurProcessor's blur through the BitmapTransform interface.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * 模糊变换，同 BlurProcessor
 */
public class BlurTransform extends BlurProcessor implements BitmapTransform {
	public BlurTransform(int blurRadius, boolean fast) {
		super(blurRadius, fast);
	}

	@Override
	public Bitmap transform(Bitmap original) {
		// process here is BlurProcessor's own method, because a class method takes precedence over
		// the interface default that would call transform again.
		return process(original);
	}
}
