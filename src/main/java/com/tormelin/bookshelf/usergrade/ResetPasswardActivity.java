/*
 * Collects the old and new passwords, checks them in submit, and hands them to PasswordResetThread
 * after showing a waiting indicator. For an account made automatically (the AUTO_ACCOUNT_EXTRA
 * flag) the old-password field is hidden and an empty old password is sent. The forgot link opens
 * a ViewDialog with a mail field whose input goes to EmailInputDialogListener; isValidEmail is the
 * address check this screen offers.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.dialog.ViewDialog;
import com.tormelin.util.AppUtil;

import java.util.regex.Pattern;

/**
 * Changes the password of the account (request 605, in PasswordResetThread). An account made
 * automatically has no password of its own yet, so it gives none of the old one. A forgotten
 * password is sent to a mail address (606).
 */
public class ResetPasswardActivity extends BaseActivity implements View.OnClickListener {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    NavigationBar navigationBar;
    private EditText oldInput, newInput, confirmInput;
    /**
     * True for an automatically made account; it decides both the hidden old field and the empty
     * old password.
     */
    private boolean autoAccount;

    Handler handler = new PasswordResetHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_passward_activity);
        autoAccount = getIntent().getBooleanExtra(UserEditActivity.AUTO_ACCOUNT_EXTRA, false);

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.reset_passward));
        navigationBar.setUpLeftListener(this);
        oldInput = (EditText) findViewById(R.id.old_passward);
        oldInput.setVisibility(autoAccount ? View.GONE : View.VISIBLE);
        newInput = (EditText) findViewById(R.id.pwd_edittext);
        confirmInput = (EditText) findViewById(R.id.second_passward);
        findViewById(R.id.reset_passward).setOnClickListener(this);
        findViewById(R.id.forget_passward).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (navigationBar != null && navigationBar.containsView(view)) {
            AppUtil.hideKeyboard(this);
            finish();
        } else if (view.getId() == R.id.reset_passward) {
            submit();
        } else if (view.getId() == R.id.forget_passward) {
            showEmailDialog();
        }
    }

    /** Same rules as at registering: 6 to 12 characters, typed twice alike. */
    private void submit() {
        // For an automatic account the field's text is ignored, even if it holds something.
        String oldPassword = autoAccount ? "" : oldInput.getText().toString();
        String newPassword = newInput.getText().toString();
        // Checks run in order and stop at the first failure, which gets a toast and focus on its
        // field; a 5-character new password fails before the two entries are compared.
        if (!autoAccount && TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showResShort(R.string.session_label_enterPassword);
            oldInput.requestFocus();
        } else if (newPassword.length() < 6) {
            ToastUtils.showResShort(R.string.session_message_password_length_below_error);
            newInput.requestFocus();
        } else if (newPassword.length() > 12) {
            ToastUtils.showResShort(R.string.session_message_password_length_above_error);
            newInput.requestFocus();
        } else if (!newPassword.equals(confirmInput.getText().toString())) {
            ToastUtils.showResShort(R.string.session_message_passwordRepeatError);
            confirmInput.requestFocus();
        } else {
            AppUtil.hideKeyboard(this);
            // The waiting indicator goes up before the thread starts, so the screen is covered
            // while the request runs.
            showWaiting(false, 1);
            new PasswordResetThread(this, oldPassword, newPassword).start();
        }
    }

    private void showEmailDialog() {
        View content = LayoutInflater.from(this).inflate(R.layout.session_email_input, null);
        EditText emailInput = (EditText) content.findViewById(R.id.input_email);
        ViewDialog dialog = new ViewDialog(this, R.string.usergrade_login_email, content, R.string.cancel,
                R.string.common_btn_confirm);
        dialog.setListener(new EmailInputDialogListener(this, emailInput, dialog));
        dialog.show();
    }

    boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email.trim()).matches();
    }
}
