/*
 * A plain view that always measures as a square whose side is the size from its width spec,
 * whatever the height spec allows.
 */
package com.tormelin.setting.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {
	public ColorView(Context context) {
		this(context, null);
	}

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// For example, a width spec of 300 gives a measured size of 300 by 300.
		setMeasuredDimension(widthSize, widthSize);
	}
}
