/*
 * A TextView that always measures as a square. Its side is taken from the width spec whatever the
 * height spec says.
 */
package com.tormelin.setting.color;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareView extends TextView {
	public SquareView(Context context) {
		this(context, null);
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// A width spec of 200, for instance, yields a 200 by 200 view.
		setMeasuredDimension(widthSize, widthSize);
	}
}
