/*
 * Button handler for the download confirmation dialog. The first button cancels the dialog and
 * closes the activity. The second stores the checkbox state as the batch-purchase setting, then
 * requests payment for the stored href.
 */
package com.tormelin.comic.singlebuy;

import android.view.View;

import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class ConfirmDialogListener implements ViewDialog.Listener {

	final SingleBuyActivity activity;
	final ViewDialog dialog;
	final View checkBox;
	final String message;

	ConfirmDialogListener(SingleBuyActivity activity, ViewDialog dialog,
			View checkBox, String message) {
		this.activity = activity;
		this.dialog = dialog;
		this.checkBox = checkBox;
		this.message = message;
	}

	@Override
	public void doButton1(int whichButton) {
		dialog.cancel();
		activity.finish();
	}

	@Override
	public void doButton2(int whichButton) {
		// A null checkbox counts as unchecked, which turns batch purchase off.
		PurchaseManager.setBatchPurchase(checkBox != null
				&& checkBox.isSelected());
		activity.confirmPayment(message);
	}
}
