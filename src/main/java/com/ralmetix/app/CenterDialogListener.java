/*
 * Dialog listener for iCDPayCenterActivity that finishes the activity when the dialog closes and
 * does nothing on open or cancel.
 */
package com.ralmetix.app;

import com.ralmetix.dialog.DialogListener;

class CenterDialogListener implements DialogListener {
    final iCDPayCenterActivity activity;

    CenterDialogListener(iCDPayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogOpened() {
    }


    @Override
    public void onDialogClosed() {
        activity.finish();

    }

    @Override
    public void onDialogCancelled() {

    }
}
