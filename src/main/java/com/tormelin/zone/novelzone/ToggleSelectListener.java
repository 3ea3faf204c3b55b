/*
 * Click listener that flips the clicked view's selected state; used for the batch purchase
 * checkbox.
 */
package com.tormelin.zone.novelzone;

import android.view.View;

class ToggleSelectListener implements View.OnClickListener {
	final ChapterMessageHandler handler;

	ToggleSelectListener(ChapterMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		v.setSelected(!v.isSelected());
	}
}
