/*
 * Receives the outcome of third-party authorization on the login screen. On success it passes the
 * platform and the returned parameters to loginWithPlatform, then shows a success toast. An error
 * that carries a message shows a toast; an error without one is only logged. A cancel shows a
 * cancel toast.
 */
package com.tormelin.zone.sessionmanage;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.share.AuthListener;

import java.util.Map;

class ShareLoginListener implements AuthListener {
    final UserLoginActivity activity;

    ShareLoginListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onAuthComplete(int platform, int action, Map<String, String> params) {
    	this.activity.loginWithPlatform(platform, params);
        Toast.makeText(this.activity.getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthError(int platform, int action, Throwable t) {
        if (t != null && t.getMessage() != null) {
            // The int platform is concatenated first, so the toast starts with the platform
            // number, then the failure string and the error's message.
            Toast.makeText(this.activity.getApplicationContext(), platform+ this.activity.getString(R.string.grant_failed ) + t.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (t != null) {
            Logger.error(t);
        }
    }

    @Override
    public void onAuthCancel(int platform, int action) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.grant_cancel, Toast.LENGTH_SHORT).show();
    }
}
