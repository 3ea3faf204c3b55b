/*
 * Handles message 1000 on the login screen by setting the activity result and finishing the
 * activity. With no client id or no stored session, it returns RESULT_OK with the key_auto_scroll
 * and key_auto_playbook extras copied from the incoming intent. Otherwise the result code comes
 * from resultFlag. Any other message goes to Handler's default handling.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoginResultHandler extends Handler {
    final UserLoginActivity activity;

    LoginResultHandler(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                // getClientIdFromActivity returns AppUtil.getSessionIdDefault, so the first test
                // holds only when that default is null.
                if (UserSessionManager.getClientIdFromActivity(this.activity) == null || !UserSessionManager.isLoggedIn()) {
                    // Passing null keeps any stored session and only reapplies the payment fields
                    // copied from it.
                    UserSessionManager.setCurrentSession(null);
                    Intent intent = new Intent();
                    intent.putExtra("key_auto_scroll", this.activity.getIntent().getBooleanExtra("key_auto_scroll", false));
                    intent.putExtra("key_auto_playbook", this.activity.getIntent().getIntExtra("key_auto_playbook", 0));
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                    return;
                }
                // Result code 1 equals Activity.RESULT_FIRST_USER, and 0 equals RESULT_CANCELED.
                this.activity.setResult(this.activity.resultFlag ? 1 : 0);
                this.activity.finish();
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
