/*
 * Declares a single operation that turns an original bitmap into a new one.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * 图片变换：由原图得到新图
 */
public interface BitmapTransformer {
	public Bitmap transform(Bitmap original);
}
