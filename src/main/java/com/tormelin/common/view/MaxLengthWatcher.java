/*
 * Passes the EditText and maximum length to WordLimitTextWatcher and adds no behavior of its own.
 */
package com.tormelin.common.view;

import android.widget.EditText;

/**
 * 输入超过最大字数时撤回多出的输入并提示，同 WordLimitTextWatcher
 */
public class MaxLengthWatcher extends WordLimitTextWatcher {

    public MaxLengthWatcher(EditText editText, int maxLength) {
        super(editText, maxLength);
    }
}
