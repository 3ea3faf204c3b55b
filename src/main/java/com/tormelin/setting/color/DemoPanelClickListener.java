/*
 * Wired as a click listener, it ends the ColorPickerActivity it was built with whenever the view
 * is tapped.
 */
package com.tormelin.setting.color;

import android.view.View;

/**
 * A tap on the demo text closes the picker; finish hands the chosen colours back.
 */
class DemoPanelClickListener implements View.OnClickListener {
	final ColorPickerActivity activity;

	DemoPanelClickListener(ColorPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
