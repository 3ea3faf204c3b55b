/*
 * Real-name result handler used by CommentSubmitClickListener to send the comment only after
 * verification passes.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.RealNameChecker;

class LoginResultCallback implements RealNameChecker.RealNameCallback {

    final CommentSubmitClickListener owner;

    LoginResultCallback(CommentSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPassed() {
        // Reaches the activity through the owning click listener.
        owner.activity.submitComment();
    }

    @Override
    public void onFailed() {
    }
}
