/*
 * Click handler for the update dialog's close icon; it only dismisses the dialog and never reads
 * the stored checker.
 */
package com.tormelin.task;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final UpdateChecker checker;

    final Dialog dialog;

    DismissListener(UpdateChecker checker, Dialog dialog) {
        this.checker = checker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
