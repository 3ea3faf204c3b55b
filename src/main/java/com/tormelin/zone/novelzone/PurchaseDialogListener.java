/*
 * Listener for a confirm dialog: the first button only cancels it, the second marks the activity
 * for exit, flushes its record, applies purchase options (true, false) and finishes the activity.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class PurchaseDialogListener implements ConfirmDialog.Listener {
	final ROChapterActivity activity;
	final ConfirmDialog dialog;

	PurchaseDialogListener(ROChapterActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void doButton2() {
		activity.exitPending = true;
		activity.flushRecord();

		PurchaseManager.applyOptions(true, false);
		activity.finish();
	}

	@Override
	public void doButton1() {
		dialog.cancel();
	}
}
