/*
 * AuthCallback that passes each result on to AuthActivity's static pendingListener and does
 * nothing when that is null. Only onAuthComplete also finishes the activity, so after an error or
 * an onAuthSuccess call the screen stays open.
 */
package com.tormelin.auth;

import com.tormelin.share.AuthCallback;

import java.util.Map;

class AuthForwardListener implements AuthCallback {
    final AuthActivity activity;

    AuthForwardListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthComplete(int platform, int code, Map<String, String> userInfo) {
        if (AuthActivity.pendingListener != null) {
            AuthActivity.pendingListener.onAuthComplete(platform, code, userInfo);
            // The activity is finished only after the caller has received the user info.
            activity.finish();
        }
    }

    @Override
    public void onAuthError(int platform, int code, Throwable error) {
        if (AuthActivity.pendingListener != null) {
            AuthActivity.pendingListener.onAuthError(platform, code, error);
        }
    }

    @Override
    public void onAuthSuccess(int platform, int code) {
        if (AuthActivity.pendingListener != null) {
            AuthActivity.pendingListener.onAuthSuccess(platform, code);
        }
    }
}
