/*
 * Passes the region x, y, w, h straight to CropProcessor and adds no behavior of its own.
 */
package com.tormelin.common.bitmaps;

/**
 * 裁剪并压暗，同 CropProcessor
 */
public class CropBitmapProcessor extends CropProcessor {
	public CropBitmapProcessor(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
}
