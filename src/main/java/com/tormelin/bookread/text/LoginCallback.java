/*
 * Real-name result handler that leaves the comment screen through the exit confirmation when
 * verification fails.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.RealNameChecker;

class LoginCallback implements RealNameChecker.RealNameCallback {

    final CommentActivity activity;

    LoginCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPassed() {
    }

    @Override
    public void onFailed() {
        activity.confirmExit();
    }
}
