/*
 * Caps the activity's cityEdit field at four characters, trimming longer input after each change,
 * showing a centered toast and putting the cursor at the end.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;

/**
 * 编辑编辑城市文本框输入监听器
 */
class DistrictLengthWatcher implements TextWatcher {

    final UserProvinceCicyActicivity activity;

    DistrictLengthWatcher(UserProvinceCicyActicivity activity) {
        this.activity = activity;
    }

    /**
     * The setText call re-enters this method; the second pass sees four characters and stops, so
     * typing a fifth character just removes it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = this.activity.cityEdit.getText();
        int count = editable.length();
        if (count > 4) {
            ToastUtils.showResAt(R.string.user_length_max, Gravity.CENTER, 300);
            CharSequence s2 = editable.subSequence(0, 4);
            this.activity.cityEdit.setText(s2);
            this.activity.cityEdit.setSelection(s2.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
