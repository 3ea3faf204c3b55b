/*
 * Forwards a click to the login activity's performLogin, so the login steps themselves live in the
 * activity.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    LoginButtonClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.performLogin();
    }
}
