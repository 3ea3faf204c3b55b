/*
 * Moves focus to the login password field when the keyboard's next action fires on the field this
 * listener is attached to.
 */
package com.tormelin.zone.sessionmanage;

import android.view.KeyEvent;
import android.widget.TextView;

class FocusNextEditorListener implements TextView.OnEditorActionListener {
    final UserLoginActivity activity;

    FocusNextEditorListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 5: IME "next" action
        if (actionId != 5) {
            // Other actions return false so the default editor handling still runs.
            return false;
        }
        if (this.activity.passwordInput != null) {
            this.activity.passwordInput.requestFocus();
        }
        // The action is consumed even when the password field is null and focus does not move.
        return true;
    }
}
