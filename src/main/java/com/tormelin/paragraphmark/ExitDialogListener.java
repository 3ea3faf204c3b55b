/*
 * Handles the exit confirmation dialog: the first button does nothing and keeps the page open, the
 * second finishes the activity and drops the typed text.
 */
package com.tormelin.paragraphmark;

import com.tormelin.dialog.ConfirmDialog;

class ExitDialogListener implements ConfirmDialog.Listener {
    final ParagraphMarkActivity activity;

    ExitDialogListener(ParagraphMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doButton1() {

    }

    @Override
    public void doButton2() {
        activity.finish();
    }
}
