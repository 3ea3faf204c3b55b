package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

/**
 * Password rules: 6 to 12 characters and equal to the confirmation; the account itself is not
 * checked here.
 */
class RegisterSubmitClickListener implements View.OnClickListener {
    final UserRegisterActivity activity;

    RegisterSubmitClickListener(UserRegisterActivity userRegisterActivity) {
        this.activity = userRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.accountView != null && this.activity.passwordInput != null && this.activity.confirmPasswordInput != null) {
            String obj = this.activity.accountView.getText().toString();
            String obj2 = this.activity.passwordInput.getText().toString();
            String obj3 = this.activity.confirmPasswordInput.getText().toString();
            // Checked in order: too short, too long, then mismatch; only the first failure is
            // shown.
            if (obj2.length() < 6) {
                ToastUtils.showResShort(R.string.session_message_password_length_below_error);
                this.activity.passwordInput.requestFocus();
            } else if (obj2.length() > 12) {
                ToastUtils.showResShort(R.string.session_message_password_length_above_error);
                this.activity.passwordInput.requestFocus();
            } else if (!obj2.equals(obj3)) {
                ToastUtils.showResShort(R.string.session_message_passwordRepeatError);
                this.activity.passwordInput.requestFocus();
            } else {
                new RegisterTask(this.activity, true, obj, obj2, this.activity.loginAtRegister, true).execute(new String[0]);
            }
        }
    }
}
