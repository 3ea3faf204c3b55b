/*
 * Routes the buttons of a ConfirmDialog on PhoneBindingActivity by buttonType: 0 sends an SMS
 * code, 1 is a leave-or-rebind choice, 2 requests a bind with 50015.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;

import com.tormelin.dialog.ConfirmDialog;

/**
 * 绑定按钮Mode对话框事件侦听器
 */
class PhoneBindingDialogListener implements ConfirmDialog.Listener {
    final int buttonType;
    final ConfirmDialog dialog;
    final PhoneBindingActivity activity;

    PhoneBindingDialogListener(PhoneBindingActivity activity, int buttonType, ConfirmDialog dialog) {
        this.activity = activity;
        this.buttonType = buttonType;
        this.dialog = dialog;
    }

    @Override
    public void doButton1() {
        // Only type 1 acts here: when opened from elsewhere or with no phone bound, the activity
        // ends with RESULT_OK; otherwise it switches to bind mode. Every type closes the dialog.
        if (this.buttonType == 1) {
            if (this.activity.fromOther || !this.activity.isPhoneBound()) {
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else {
                this.activity.bindMode = true;
                this.activity.toggleLayout();
            }
        }
        this.dialog.dismiss();
    }

    @Override
    public void doButton2() {
        // Only type 1 closes the dialog here; types 0 and 2 leave it open.
        if (this.buttonType == 0) {
            this.activity.sendSmsCode();
        } else if (this.buttonType == 1) {
            this.dialog.dismiss();
        } else if (this.buttonType == 2) {
            this.activity.requestBind(50015);
        }
    }
}
