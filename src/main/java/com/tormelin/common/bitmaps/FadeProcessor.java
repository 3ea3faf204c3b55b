/*
 * Gives each row one alpha value that falls from 200 at the top toward 0 at the bottom, and scales
 * RGB by a factor rising from 0.5 toward 1. A mutable ARGB_8888 input is rewritten in place and
 * returned.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片自上而下渐隐处理
 */
public class FadeProcessor implements BitmapProcessor {
	
	private int angle = 270;
	
	@Override
	public Bitmap process(Bitmap image){
		int width = image.getWidth();
		int height = image.getHeight();
		int a, r, g, b;
		int pixel;
		Bitmap result = image;
		if (width < 0 || height < 0)return result;
		if(image.getConfig()!=Bitmap.Config.ARGB_8888 || !image.isMutable())
		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Example with height 100: step 2, so row 0 gets alpha 200 and scale 0.5, row 50 alpha 100
		// and scale 0.75, row 99 alpha 2 and scale 0.995.
		float fadeIncrement = 200F/(float)height;
		for(int j = 0; j < height; j += 1) {
			a = (int)(200F - fadeIncrement*j);
			float scale = 1F - 0.5F*a/200F;

			float bScale = scale;
			float rScale = scale;
			float gScale = scale;
			
			for(int i = 0; i < width; i += 1) {
				pixel = image.getPixel(i * 1, j * 1);
				r = Color.red(pixel);
				g = Color.green(pixel);
				b = Color.blue(pixel);
				r = (int)(r * rScale);
				g = (int)(g * gScale);
				b = (int)(b * bScale);
				r &= 0xFF;
				g &= 0xFF;
				b &= 0xFF;
				
				result.setPixel(i, j, Color.argb(a, r, g, b));
			}			
		}
		if(image.getConfig()!=Bitmap.Config.ARGB_8888)image.recycle();
		return result;
	}

}
