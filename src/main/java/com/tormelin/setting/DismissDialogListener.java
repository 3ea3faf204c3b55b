/*
 * A dialog button handler that only dismisses the dialog; the settings reference it keeps is never
 * read.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SettingAll settings;

    DismissDialogListener(SettingAll settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
