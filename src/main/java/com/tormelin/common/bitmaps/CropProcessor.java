/*
 * Cuts a rectangle out of a bitmap into a new ARGB_8888 bitmap and darkens every colour channel
 * above 128 to three quarters, keeping alpha. The source bitmap is neither changed nor recycled.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CropProcessor implements BitmapProcessor {
	
	private int cropLeft;
	private int cropTop;
	int cropHeight;
	int cropWidth;
	
	public CropProcessor(int x, int y, int w, int h){
		this.cropLeft = x;
		this.cropTop = y;
		this.cropHeight = h;
		this.cropWidth = w;
	}
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		// The clamped size is written back into the fields, so a later call keeps the reduced
		// width or height even on a larger bitmap.
		if(cropTop + cropHeight > bitmap.getHeight()){
			cropHeight = bitmap.getHeight() - cropTop;
		}
		
		if(cropLeft + cropWidth > bitmap.getWidth()){
			 cropWidth = bitmap.getWidth() - cropLeft;
		}
		
		Bitmap data = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		
		int[] pixels = new int[cropWidth * cropHeight];
		bitmap.getPixels(pixels, 0, cropWidth, cropLeft, cropTop, cropWidth, cropHeight);
		
		int length = cropWidth * cropHeight;
		for (int i = 0; i < length; i++) {
			int r = Color.red(pixels[i]);
			if(r > 128){
				// Multiplying before dividing keeps integer precision: 200 becomes 150, while 128
				// and below stay unchanged.
				r = r * 3/4;
			}
			
			int g = Color.green(pixels[i]);
			if(g > 128){
				g = g * 3/4;
			}
			
			int b = Color.blue(pixels[i]);
			if(b > 128){
				b = b * 3/4;
			}
			
			pixels[i] = Color.argb(Color.alpha(pixels[i]), r, g, b);
		}
		
		data.setPixels(pixels, 0, cropWidth, 0, 0, cropWidth, cropHeight);

		return data;
	}
}
