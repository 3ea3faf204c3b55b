/*
 * Confirm handler for a one-button dialog on RealNameCheckActivity that only dismisses the dialog,
 * leaving the activity as it is.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.dialog.OneButtonDialog;

class RealNameDismissCallback implements OneButtonDialog.Callback {
    final RealNameCheckActivity activity;
    final OneButtonDialog dialog;

    RealNameDismissCallback(RealNameCheckActivity activity, OneButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
    }
}
