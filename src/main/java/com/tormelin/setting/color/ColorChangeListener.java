/*
 * Forwards each color change from the picker view into the activity: it stores the new color,
 * wheel point and angle in slot index, where 0 is text and 1 is background.
 */
package com.tormelin.setting.color;

import android.graphics.PointF;

import com.tormelin.common.view.ColorPickerView;

class ColorChangeListener implements ColorPickerView.OnColorChangedListener {
	final ColorPickerActivity activity;

	ColorChangeListener(ColorPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorChanged(int index, int color, float radian, PointF point) {

		activity.setColorAt(index, color);

		activity.points[index] = point;
		activity.positions[index] = radian;
	}
}
