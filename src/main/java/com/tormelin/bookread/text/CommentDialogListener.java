/*
 * Handles the comment exit confirmation dialog.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ConfirmDialog;

class CommentDialogListener implements ConfirmDialog.Listener {

    final CommentActivity activity;
    final ConfirmDialog dialog;

    CommentDialogListener(CommentActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {

    }

    @Override
    public void doButton2() {
        // Dismisses the dialog and hides the keyboard, then finishes the activity 200 ms later
        // through message 2 on the dismiss handler.
        dialog.dismiss();
        AppUtil.hideKeyboard(activity.mainView);
        activity.dismissHandler.sendEmptyMessageDelayed(2, 200);
    }

}
