/*
 * Handles message 1000 for the register screen. It stops the shared Wait indicator, sets
 * RESULT_CANCELED and finishes the activity. Other messages fall through to Handler's default
 * handling.
 */
package com.tormelin.zone.sessionmanage;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.Wait;

class RegisterResultHandler extends Handler {
    final UserRegisterActivity activity;

    RegisterResultHandler(UserRegisterActivity userRegisterActivity) {
        this.activity = userRegisterActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                Wait.stopWaiting();
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
