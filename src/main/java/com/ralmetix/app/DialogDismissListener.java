/*
 * Click handler for a dialog button in iCDPayCenterActivity that runs handleDialogConfirm on the
 * activity first and only then dismisses the dialog.
 */
package com.ralmetix.app;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final iCDPayCenterActivity activity;
    final Dialog dialog;

    DialogDismissListener(iCDPayCenterActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.handleDialogConfirm();
        dialog.dismiss();
    }
}
