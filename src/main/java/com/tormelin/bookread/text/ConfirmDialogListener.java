/*
 * Listens to a ConfirmDialog. The first button cancels the dialog. The second applies
 * PurchaseManager options with true and false, then runs the activity's exit check.
 */
package com.tormelin.bookread.text;

import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.zone.batchbuy.PurchaseManager;

class ConfirmDialogListener implements ConfirmDialog.Listener {
    final TextViewerActivity activity;
    final ConfirmDialog dialog;

    ConfirmDialogListener(TextViewerActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {
        dialog.cancel();
    }

    @Override
    public void doButton2() {
        PurchaseManager.applyOptions(true, false);
        activity.checkExit();
    }
}
