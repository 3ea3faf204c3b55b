/*
 * Dialog button handler that cancels the dialog, which also fires any cancel listener set on it,
 * and leaves the activity open.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final UserProvinceCicyActicivity activity;

    DismissDialogListener2(UserProvinceCicyActicivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
