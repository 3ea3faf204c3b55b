/*
 * Hides the soft input for the register screen and, 150 ms later, posts message 1000 to the
 * screen's handler to close the screen.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.util.AppUtil;

class RegisterDismissClickListener implements View.OnClickListener {
    final UserRegisterActivity activity;

    RegisterDismissClickListener(UserRegisterActivity userRegisterActivity) {
        this.activity = userRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtil.hideSoftInput(this.activity);
        this.activity.handler.sendEmptyMessageDelayed(1000, 150L);
    }
}
