/*
 * Routes the two buttons of a phone-screen dialog by mode. In mode 1, button 1 finishes the
 * activity and button 2 only dismisses the dialog. In mode 0, button 2 starts the countdown and
 * leaves the dialog open.
 */
package com.tormelin.zone.sessionmanage;

import com.tormelin.dialog.TwoButtonDialog;

class LoginDialogCallback implements TwoButtonDialog.Listener {
    final PhoneLoginActivity activity;
    final int mode;
    final TwoButtonDialog dialog;

    LoginDialogCallback(PhoneLoginActivity phoneLoginActivity, int i, TwoButtonDialog twoButtonDialog) {
        this.activity = phoneLoginActivity;
        this.mode = i;
        this.dialog = twoButtonDialog;
    }

    @Override
    public void onButton1() {
        if (this.mode == 1) {
            this.activity.finish();
        }
        this.dialog.dismiss();
    }

    @Override
    public void onButton2() {
        // Button 2 does nothing in any mode other than 0 and 1.
        if (this.mode == 0) {
            this.activity.startCountdown();
        } else if (this.mode == 1) {
            this.dialog.dismiss();
        }
    }
}
