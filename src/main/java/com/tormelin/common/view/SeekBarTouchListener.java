/*
 * Touch listener that refreshes a SeekBar's drawn progress when a touch lands within half a thumb
 * width of either edge, and never consumes the touch.
 */
package com.tormelin.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;

/** SeekBar触摸监听，触摸点落在两端滑块半宽范围之外时刷新进度 */
final class SeekBarTouchListener implements View.OnTouchListener {
	final SeekBar bar;
	private int halfThumbWidth;

	SeekBarTouchListener(final SeekBar bar) {
		super();
		this.bar = bar;
		// Half the thumb image width is fixed at construction; a 30 px thumb gives 15.
		this.halfThumbWidth = BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int pos = (int) event.getX();
		int right = bar.getWidth() - halfThumbWidth;

		// With a 300 px bar and a 15 px half thumb, this refreshes for x below 15 or above 285.
		if (pos < halfThumbWidth || pos > right) {
			ViewHelper.refreshProgress(bar);
		}

		// Returning false lets the SeekBar run its own touch handling as well.
		return false;
	}
}
