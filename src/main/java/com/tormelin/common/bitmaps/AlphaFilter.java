package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片透明度处理
 */
public class AlphaFilter implements BitmapProcessor {
	private float alpha;
	
	/**
	 * @param alpha  0 ~ 1
	 */
	public AlphaFilter(float alpha) {
		this.alpha = alpha;
	}
	
	@Override
	public Bitmap process(Bitmap image){
		int width = image.getWidth();
		int height = image.getHeight();
		int a, r, g, b;
		int pixel;
		// When the source is already a mutable ARGB_8888 bitmap, result is the same object and
		// its pixels are changed in place.
		Bitmap result = image;
		if (width < 0 || height < 0)return result;
		if(image.getConfig()!=Bitmap.Config.ARGB_8888 || !image.isMutable())
		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for(int j = 0; j < height; j += 1) {
			for(int i = 0; i < width; i += 1) {
				pixel = image.getPixel(i * 1, j * 1);
				a = Color.alpha(pixel);
				// Truncates; e.g. alpha 0.5 turns 255 into 127. RGB is copied unchanged.
				a = (int)(a * alpha);
				r = Color.red(pixel);
				g = Color.green(pixel);
				b = Color.blue(pixel);
				a &= 0xFF;
				r &= 0xFF;
				g &= 0xFF;
				b &= 0xFF;
				result.setPixel(i, j, Color.argb(a, r, g, b));
			}			
		}
		// Only the replaced non-ARGB_8888 source is recycled, never the returned bitmap.
		if(image.getConfig()!=Bitmap.Config.ARGB_8888)image.recycle();
		return result;
	}
}
