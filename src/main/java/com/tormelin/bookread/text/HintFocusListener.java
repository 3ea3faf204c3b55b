/*
 * Shows the soft keyboard when the watched view gains focus and hides it when focus is lost. On
 * gaining focus with empty text, it also clears the hint of hintInput.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.util.AppUtil;

class HintFocusListener implements View.OnFocusChangeListener {
    final ReWardActivity activity;
    final EditText hintInput;

    HintFocusListener(ReWardActivity activity, EditText hintInput) {
        this.activity = activity;
        this.hintInput = hintInput;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {// 失去焦点
            AppUtil.hideKeyboard(v);
        } else {// 获得焦点
            AppUtil.showKeyboardIfAccepting(v);
            // The listener must be attached to an EditText, because the view is cast without a
            // check.
            EditText editText = (EditText) v;
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                hintInput.setHint(null);
            }
        }
    }
}
