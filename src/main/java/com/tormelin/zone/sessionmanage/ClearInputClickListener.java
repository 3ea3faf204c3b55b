/*
 * Hides the keyboard for the login password field, then posts message 1000 to the login activity's
 * handler after a 150 ms delay; the handler decides the screen's result and closes it.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.util.AppUtil;

class ClearInputClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    ClearInputClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtil.hideKeyboard(this.activity.passwordInput);
        this.activity.handler.sendEmptyMessageDelayed(1000, 150L);
    }
}
