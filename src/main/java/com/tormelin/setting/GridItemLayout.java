/*
 * Forces itself square: after the normal pass it re-measures each child and sets both sides to the
 * width from the parent's spec, ignoring the height spec.
 */
package com.tormelin.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class GridItemLayout extends RelativeLayout {

	public GridItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, widthSize, widthSize);
		}
		// The width is used for both sides, e.g. a 360-pixel width gives 360 by 360.
		this.setMeasuredDimension(widthSize, widthSize);
	}
}
