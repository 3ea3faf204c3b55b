/*
 * Blurs bitmaps exactly as BlurProcessor does, with the same constructor arguments.
 */
package com.tormelin.common.bitmaps;

/**
 * 模糊处理，同 BlurProcessor
 */
public class BlurBitmapProcessor extends BlurProcessor {
	public BlurBitmapProcessor(int blurRadius, boolean fast) {
		super(blurRadius, fast);
	}
}
