/*
 * Renders the input through a colour matrix with saturation 0 into a new ARGB_8888 bitmap of the
 * same size, giving a grey copy.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 除去图片饱和度
 */
public class DesaturateProcessor implements BitmapProcessor {

	@Override
	public Bitmap process(Bitmap bitmap) {
        final int  height = bitmap.getHeight();
        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
 
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0); 
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(saturation);
        paint.setColorFilter(filter); 
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The input is recycled here, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return dest;
	}
}
