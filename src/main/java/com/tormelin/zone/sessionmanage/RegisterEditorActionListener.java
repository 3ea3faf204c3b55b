/*
 * Moves focus from the register password field to the confirm-password field when the keyboard's
 * next action fires.
 */
package com.tormelin.zone.sessionmanage;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tormelin.R;

class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final UserRegisterActivity activity;

    RegisterEditorActionListener(UserRegisterActivity userRegisterActivity) {
        this.activity = userRegisterActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Non-next actions return false so the platform still handles them.
        if (actionId != 5) {
            return false;
        }
        switch (v.getId()) {
            case R.id.input_pwd:
                if (this.activity.confirmPasswordInput != null) {
                    this.activity.confirmPasswordInput.requestFocus();
                    break;
                }
                break;
        }
        // A next action on any other field is consumed without moving focus.
        return true;
    }
}
