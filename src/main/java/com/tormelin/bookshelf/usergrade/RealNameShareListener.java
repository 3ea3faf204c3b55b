/*
 * Reports third-party authorization outcomes to RealNameCheckActivity: completion passes the user
 * info map on and toasts auth_success_for_bind, cancel toasts grant_cancel, and errors are toasted
 * or logged.
 */
package com.tormelin.bookshelf.usergrade;

import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.share.AuthListener;

import java.util.Map;

/**
 * 分享事件侦听器
 */
class RealNameShareListener implements AuthListener {
    final RealNameCheckActivity activity;

    RealNameShareListener(RealNameCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthComplete(int platform, int action, Map<String, String> userInfo) {
        this.activity.onAuthResult(platform, userInfo);
        Toast.makeText(this.activity.getApplicationContext(), R.string.auth_success_for_bind, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthError(int platform, int action, Throwable t) {
        // A null throwable is ignored and one without a message is only logged; otherwise the
        // toast joins the platform number, grant_failed and the message, so platform 3 starts with
        // "3".
        if ((t == null) || (t.getMessage() == null)) {
            if (t != null) {
                Logger.error(t);
                return;
            }
        } else {
            Toast.makeText(this.activity.getApplicationContext(), platform + this.activity.getString(R.string.grant_failed) + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthCancel(int platform, int action) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.grant_cancel, Toast.LENGTH_SHORT).show();
    }
}
