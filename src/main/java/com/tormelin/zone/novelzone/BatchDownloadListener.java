/*
 * Handles the two buttons of the batch purchase confirmation dialog built by
 * ChapterMessageHandler: the first closes it and applies purchase options (false, false), the
 * second passes the checkbox state to PurchaseManager and starts it.
 */
package com.tormelin.zone.novelzone;

import android.view.View;

import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class BatchDownloadListener implements ViewDialog.Listener {
	final ChapterMessageHandler handler;
	final ViewDialog dialog;
	final View view;

	BatchDownloadListener(ChapterMessageHandler handler, ViewDialog dialog,
			View view) {
		this.handler = handler;
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void doButton1(int index) {
		dialog.cancel();
		handler.activity.hideWaiting();
		PurchaseManager.applyOptions(false, false);
	}

	@Override
	public void doButton2(int index) {
		// A missing checkbox view counts as unselected.
		PurchaseManager.setBatchPurchase(view != null && view.isSelected());

		PurchaseManager.startIfIdle();
	}
}
