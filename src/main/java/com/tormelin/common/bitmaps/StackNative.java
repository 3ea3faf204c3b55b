/*
 * Both entry points run StackBlur's Java code. One blurs a bitmap in place; the other copies a
 * pixel array into a temporary ARGB_8888 bitmap, blurs it, and copies the result back.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Stack blur 的底层实现。本构建不带原生库，由 StackBlur 的 Java 算法完成
 */
public class StackNative {

	/** 在原位图上模糊 */
	static void blurBitmap(Bitmap bitmap, int radius) {
		StackBlur.stackBlur(bitmap, radius, true);
	}

	/** 模糊 w x h 的像素数组，结果写回数组 */
	static void blurPixels(int[] pixels, int w, int h, int radius) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		StackBlur.stackBlur(bitmap, radius, true);
		// The result must be copied back before recycle frees the temporary bitmap; the array
		// needs at least w * h entries.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		bitmap.recycle();
	}
}
