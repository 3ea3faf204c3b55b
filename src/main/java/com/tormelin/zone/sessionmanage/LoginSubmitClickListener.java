/*
 * Validates the login form and starts a LoginTask. The password is encrypted with CipherUtil
 * before any check. The account must be non-empty, and so must the encrypted text. The task gets a
 * UserInfo2 holding the account and the encrypted password, with gift count, score and sign-in set
 * to 1. It also gets the activity's resultFlag and an intent that copies key_auto_scroll and
 * key_auto_playbook.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.CipherUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.sessionmanage.task.LoginTask;

class LoginSubmitClickListener implements View.OnClickListener {
    final UserLoginActivity activity;

    LoginSubmitClickListener(UserLoginActivity userLoginActivity) {
        this.activity = userLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // If either input view is missing, the click does nothing.
        if (this.activity.accountInput != null && this.activity.passwordInput != null) {
            String account = this.activity.accountInput.getText().toString();
            String password = this.activity.passwordInput.getText().toString();
            String encryptedPassword = null;
            try {
                // If encryption throws, encryptedPassword stays null and the check below fails with
                // a NullPointerException.
                encryptedPassword = CipherUtil.getInstance().encrypt("n7=7=7d", password);
            } catch (Exception e) {
                Logger.error(e);
            }
            if (account.length() == 0) {
                ToastUtils.showResShort(R.string.session_message_91AcountError);
                // Each failed check shows its toast, moves focus to the field at fault and stops
                // there.
                this.activity.accountInput.requestFocus();
            } else if (encryptedPassword.length() == 0) {
                ToastUtils.showResShort(R.string.session_message_passwordError);
                this.activity.passwordInput.requestFocus();
            } else {
                UserInfo2 userInfo2 = new UserInfo2();
                userInfo2.setAccount(account);
                userInfo2.setAcc(encryptedPassword);
                userInfo2.setGiftCount(1);
                userInfo2.setScore(1);
                userInfo2.setSignIn(1);
                Intent intent = new Intent();
                // The two extras default to false and 0 when the launching intent lacks them, the
                // same defaults LoginResultHandler uses.
                intent.putExtra("key_auto_scroll", this.activity.getIntent().getBooleanExtra("key_auto_scroll", false));
                intent.putExtra("key_auto_playbook", this.activity.getIntent().getIntExtra("key_auto_playbook", 0));
                new LoginTask(this.activity, true, userInfo2, this.activity.resultFlag, intent).execute(new String[0]);
            }
        }
    }
}
