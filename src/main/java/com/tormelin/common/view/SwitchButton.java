/*
 * CompoundButton drawn entirely in onDraw. The default button and background drawables are
 * removed, and a rounded track fills the padded area. A white circle sits at the right end when
 * checked and at the left end otherwise.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角底条加圆形滑块，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {
	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws so the thumb position and track color follow the new state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float radius = height / 2f;
		track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		// When disabled, the off grey is used at about half alpha, whatever the checked state.
		paint.setColor(isEnabled() ? (isChecked() ? COLOR_ON : COLOR_OFF) : COLOR_OFF & 0x80FFFFFF);
		canvas.drawRoundRect(track, radius, radius, paint);
		// Leaves a ring of track around the thumb: height 24 gives radius 12 and thumb radius 10.
		float thumbRadius = radius - Math.max(1f, height / 12f);
		float cx = isChecked() ? track.right - radius : track.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
	}
}
