/*
 * Caps the activity's countryEdit field at six characters, trimming longer input, toasting
 * user_length_max in the center and moving the cursor to the end.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

class ProvinceLengthWatcher implements TextWatcher {
    final UserProvinceCicyActicivity activity;

    ProvinceLengthWatcher(UserProvinceCicyActicivity activity) {
        this.activity = activity;
    }

    /**
     * setText re-enters this method, which then finds six characters and stops; "abcdefgh" becomes
     * "abcdef" with the cursor at 6.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = this.activity.countryEdit.getText();
        int count = editable.length();
        if (count > 6) {
            ToastUtils.showResAt(R.string.user_length_max, Gravity.CENTER, 300);
            CharSequence s2 = editable.subSequence(0, 6);
            this.activity.countryEdit.setText(s2);
            this.activity.countryEdit.setSelection(s2.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
