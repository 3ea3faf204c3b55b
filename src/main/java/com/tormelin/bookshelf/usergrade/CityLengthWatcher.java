/*
 * Caps the activity's provinceEdit field at four characters: after each edit, longer text is cut
 * back to its first four characters, a centered toast warns, and the cursor goes to the end.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

/**
 * 编辑编辑省份文本框输入监听器
 */
class CityLengthWatcher implements TextWatcher {
    final UserProvinceCicyActicivity activity;

    CityLengthWatcher(UserProvinceCicyActicivity activity) {
        this.activity = activity;
    }

    /**
     * Reads provinceEdit itself, not s. The setText call runs this watcher again, but the text
     * then has four characters, so it stops; pasting "abcdefg" leaves "abcd" with the cursor at 4.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = this.activity.provinceEdit.getText();
        int count = editable.length();
        if (count > 4) {
            ToastUtils.showResAt(R.string.user_length_max, Gravity.CENTER, 300);
            CharSequence s2 = editable.subSequence(0, 4);
            this.activity.provinceEdit.setText(s2);
            this.activity.provinceEdit.setSelection(s2.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
