/*
 * Opens PhoneLoginActivity in type 2, with the register string as both title and button label, and
 * waits for its result under request code 1. Unlike the phone-login launcher, it has no
 * hasDelegateFlags check and launches on every click.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;

class OpenRegisterClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    OpenRegisterClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, PhoneLoginActivity.class);
        intent.putExtra("title", this.activity.getResources().getString(R.string.register));
        intent.putExtra("button", this.activity.getResources().getString(R.string.register));
        intent.putExtra("type", 2);
        this.activity.startActivityForResult(intent, 1);
    }
}
