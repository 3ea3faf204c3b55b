/*
 * Handles the two buttons of the batch-download hint dialog that DownloadHintHandler builds. The
 * first button cancels the dialog and resets the purchase options. The second starts a purchase
 * run that uses the checkbox state.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class BatchDialogListener implements ViewDialog.Listener {

	final DownloadHintHandler parent;
	final View checkBox;
	final ViewDialog dialog;

	BatchDialogListener(final DownloadHintHandler parent, final View checkBox, final ViewDialog dialog) {
		super();
		this.parent = parent;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void doButton1(int which) {
		dialog.cancel();
		PurchaseManager.applyOptions(false, false);
	}

	@Override
	public void doButton2(int which) {
		// A missing checkbox counts as unselected, so batch purchase is switched off in that case.
		PurchaseManager.setBatchPurchase(checkBox != null && checkBox.isSelected());
		PurchaseManager.startIfIdle();
	}
}
