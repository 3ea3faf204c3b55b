/*
 * Flips the selected state of the hint dialog's checkbox on each tap. BatchDialogListener reads
 * that state on confirm.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ToggleSelectListener implements View.OnClickListener {

	final DownloadHintHandler parent;

	ToggleSelectListener(final DownloadHintHandler parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		View curView = v;
		curView.setSelected(!curView.isSelected());
	}

}
