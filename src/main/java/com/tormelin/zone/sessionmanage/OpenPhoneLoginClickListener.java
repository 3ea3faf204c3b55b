/*
 * Opens PhoneLoginActivity in type 1, with a phone-check title and a login button label, and waits
 * for its result under request code 1. The launch happens only when AppUtil.hasDelegateFlags
 * accepts the clicked view's hash code with 500.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class OpenPhoneLoginClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    OpenPhoneLoginClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtil.hasDelegateFlags(view.hashCode(),500)) {
            Intent intent = new Intent(this.activity, PhoneLoginActivity.class);
            intent.putExtra("title", this.activity.getResources().getString(R.string.reader_circle_check_tel));
            intent.putExtra("button", this.activity.getResources().getString(R.string.login));
            intent.putExtra("type", 1);
            // OpenRegisterClickListener uses the same request code 1; only the type extra tells
            // the two launches apart.
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
