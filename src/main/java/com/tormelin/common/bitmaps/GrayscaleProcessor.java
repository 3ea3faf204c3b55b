/*
 * Draws the input through a colour matrix with saturation 0 onto a new ARGB_8888 bitmap of the
 * same size and returns that grey copy.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片灰化
 */
public class GrayscaleProcessor implements BitmapProcessor {

	@Override
	public Bitmap process(Bitmap bitmap) {
		final int height = bitmap.getHeight();
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// Recycling the input means the caller must not read or draw the passed bitmap after this
		// returns.
		bitmap.recycle();
		return dest;
	}
}
