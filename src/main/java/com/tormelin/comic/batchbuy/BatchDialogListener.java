/*
 * Handles the two buttons of the confirm dialog built by
 * ComicBatChActivity.showBatchDownloadDialog.
 */
package com.tormelin.comic.batchbuy;

import android.view.View;

import com.tormelin.dialog.ViewDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class BatchDialogListener implements ViewDialog.Listener {
    final ComicBatChActivity activity;
    final ViewDialog dialog;
    final View checkBox;
    final String href;

    BatchDialogListener(ComicBatChActivity activity, ViewDialog dialog, View checkBox, String href) {
        this.activity = activity;
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.href = href;
    }

    @Override
    public void doButton1(int id) {
        dialog.cancel();
    }

    @Override
    public void doButton2(int id) {
        // Stores the checkbox state in PurchaseManager before buying, so PaymentCallback later
        // skips this dialog while it is on; a null checkbox counts as off.
        PurchaseManager.setBatchPurchase(checkBox != null && checkBox.isSelected());
        activity.requestPurchase(href);
    }
}
