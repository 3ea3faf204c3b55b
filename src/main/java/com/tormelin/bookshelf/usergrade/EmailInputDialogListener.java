/*
 * Handles the two buttons of the email input dialog: the first hides the keyboard and closes the
 * dialog, the second validates the typed address and starts an EmailSendThread with it while the
 * activity shows its waiting state.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ViewDialog;

class EmailInputDialogListener implements ViewDialog.Listener {
    final EditText emailField;
    final ResetPasswardActivity activity;
    final ViewDialog dialog;

    EmailInputDialogListener(ResetPasswardActivity activity, EditText emailField, ViewDialog dialog) {
        this.activity = activity;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void doButton1(int which) {
        if (this.emailField != null) {
            AppUtil.hideKeyboard(this.emailField);
        }
        this.dialog.dismiss();
    }

    /**
     * Empty input does nothing and the dialog stays open; an address that fails isValidEmail only
     * gets a toast. The dialog is not dismissed here.
     */
    @Override
    public void doButton2(int which) {
        AppUtil.hideKeyboard(this.emailField);
        String email = this.emailField.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            if (!this.activity.isValidEmail(email)) {
                ToastUtils.showResShort(R.string.usergrade_edit_error_email);
            } else {
                // showWaiting is called only while the waiting view is not up, but each valid tap
                // still starts a new thread.
                if (!this.activity.isWaiting()) {
                    this.activity.showWaiting(false, 1);
                }
                new EmailSendThread(this, email).start();
            }
        }
    }
}
