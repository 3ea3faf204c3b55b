/*
 * Adapts a transform-style implementation to BitmapProcessor.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * 以 transform 实现的图片处理
 */
public interface BitmapTransform extends BitmapProcessor {
	@Override
	public Bitmap transform(Bitmap original);

	@Override
	default Bitmap process(Bitmap original) {
		return transform(original);
	}
}
