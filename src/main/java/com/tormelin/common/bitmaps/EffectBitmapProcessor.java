/*
 * Passes the blur radius and fast flag straight to BlurProcessor and adds no behavior of its own.
 */
package com.tormelin.common.bitmaps;

/**
 * 背景效果：按半径模糊，同 BlurProcessor
 */
public class EffectBitmapProcessor extends BlurProcessor {
	public EffectBitmapProcessor(int blurRadius, boolean fast) {
		super(blurRadius, fast);
	}
}
