/*
 * Crops and darkens bitmaps exactly as CropProcessor does, with the same constructor arguments.
 */
package com.tormelin.common.bitmaps;

/**
 * 截取区域并压暗，同 CropProcessor
 */
public class ClipBitmapProcessor extends CropProcessor {
	public ClipBitmapProcessor(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
}
