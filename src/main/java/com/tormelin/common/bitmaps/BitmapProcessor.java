package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * 图片处理接口
 */
public interface BitmapProcessor extends BitmapTransformer {
	/**
	 * 图片处理
	 *
	 * @param original 原图
	 * @return 处理后图片
	 */
	public Bitmap process(Bitmap original);

	@Override
	default Bitmap transform(Bitmap original) {
		return process(original);
	}
}
