/*
 * Handles the positive button: it saves the no-show-again value first, then calls onConfirm on the
 * TipListener, if any.
 */
package com.tormelin.tip;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements DialogInterface.OnClickListener {

	final BaseTip tip;

	final View checkBox;

	final TipListener listener;

	PositiveClickListener(BaseTip tip, View checkBox, TipListener listener) {
		this.tip = tip;
		this.checkBox = checkBox;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A missing check view counts as unselected.
		boolean selected = (checkBox != null) ? checkBox.isSelected() : false;
		// The value stored is the negation of the selected state, e.g. a selected view writes
		// false.
		tip.saveNoShowAgain(!selected);
		if (listener != null) {
			listener.onConfirm();
		}
	}

}
