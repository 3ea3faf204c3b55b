/*
 * Confirm handler for a one-button dialog on PhoneBindingActivity that just dismisses the dialog,
 * leaving the activity as it is.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.dialog.OneButtonDialog;

class PhoneBindingDismissCallback implements OneButtonDialog.Callback {
    final PhoneBindingActivity activity;
    final OneButtonDialog dialog;

    PhoneBindingDismissCallback(PhoneBindingActivity activity, OneButtonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
    }
}
