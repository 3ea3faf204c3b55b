/*
 * Handles messages whose what equals 2100, the MSG_COLOR_CHANGED value: it pushes the activity's
 * current colors, positions and points back into the picker and redraws it.
 */
package com.tormelin.setting.color;

import android.os.Handler;
import android.os.Message;

class ColorPickerHandler extends Handler {
	final ColorPickerActivity activity;

	ColorPickerHandler(ColorPickerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if ((msg.what == 2100) && (activity.colorPicker != null)) {
			activity.colorPicker.setColor(activity.colors, activity.positions, activity.points);
			activity.colorPicker.invalidate();
		}
	}
}
