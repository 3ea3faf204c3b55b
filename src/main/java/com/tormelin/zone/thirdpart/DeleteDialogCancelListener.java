/*
 * Closes the delete menu dialog through cancel when its negative button is pressed; the stored
 * long-click listener is never read.
 */
package com.tormelin.zone.thirdpart;

import android.content.DialogInterface;

class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
	final HistoryLongClickListener parent;

	DeleteDialogCancelListener(HistoryLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
	}

}
