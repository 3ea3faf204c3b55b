/*
 * Cancels the dialog when its button is pressed; the stored activity is held but not used.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    DismissDialogListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
