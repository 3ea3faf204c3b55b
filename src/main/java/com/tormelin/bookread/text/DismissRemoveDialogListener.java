/*
 * On dismissal, removes the activity's managed dialog with the stored id, so the next showDialog
 * for it creates a new instance.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class DismissRemoveDialogListener implements DialogInterface.OnDismissListener {
    final TextViewerActivity activity;
    final int dialogId;

    DismissRemoveDialogListener(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(dialogId);
    }
}
