/*
 * When a dialog is cancelled, asks the owning activity to remove the managed dialog with the
 * stored id, so a later showDialog builds it afresh.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class CancelRemoveDialogListener implements DialogInterface.OnCancelListener {
    final TextViewerActivity activity;
    final int dialogId;

    CancelRemoveDialogListener(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(dialogId);
    }
}
