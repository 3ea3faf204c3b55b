/*
 * Checks the register form and starts a RegisterTask with the account, the plain password and the
 * activity's loginAtRegister flag. The password must be 6 to 12 characters long and must equal the
 * confirm field. Each failed check shows its own toast and focuses the password field. The account
 * is not checked here.
 */
package com.tormelin.zone.sessionmanage;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.sessionmanage.task.RegisterTask;

class RegisterSubmitClickListener implements View.OnClickListener {
    final UserRegisterActivity activity;

    RegisterSubmitClickListener(UserRegisterActivity userRegisterActivity) {
        this.activity = userRegisterActivity;
    }

    @Override
    public void onClick(View view) {
        // If any of the three views is missing, the click does nothing.
        if (this.activity.accountView != null && this.activity.passwordInput != null && this.activity.confirmPasswordInput != null) {
            String account = this.activity.accountView.getText().toString();
            String password = this.activity.passwordInput.getText().toString();
            String confirmPassword = this.activity.confirmPasswordInput.getText().toString();
            // Example: a 5-character password fails here and a 13-character one fails at the next
            // check. Lengths 6 and 12 both pass on to the match check.
            if (password.length() < 6) {
                ToastUtils.showResShort(R.string.session_message_password_length_below_error);
                this.activity.passwordInput.requestFocus();
            } else if (password.length() > 12) {
                ToastUtils.showResShort(R.string.session_message_password_length_above_error);
                this.activity.passwordInput.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                ToastUtils.showResShort(R.string.session_message_passwordRepeatError);
                this.activity.passwordInput.requestFocus();
            } else {
                new RegisterTask(this.activity, true, account, password, this.activity.loginAtRegister, true).execute(new String[0]);
            }
        }
    }
}
