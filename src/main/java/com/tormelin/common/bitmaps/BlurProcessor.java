/*
 * Wraps StackBlur.blur behind BitmapProcessor with the stored radius and in-place flag. A radius
 * below 1 makes process return null, and radius 1 returns the prepared bitmap unblurred.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

import java.util.Calendar;

public class BlurProcessor implements BitmapProcessor {
	
	public static final boolean DEBUG = false;
	
	int radius = 20;
	long startTime;
	boolean inPlace;//是否在原位置处理，若false,则创建新的bitmap

	/**
	 * radius 半径,数值越小，模糊程度越轻
	 */
	public BlurProcessor(int blurRadius, boolean fast){
		inPlace = fast;
		radius = blurRadius;
	}

	@Override
	public Bitmap process(Bitmap original) {
		startTime = Calendar.getInstance().getTimeInMillis();
		return StackBlur.blur(original, radius, inPlace);
	}
}
