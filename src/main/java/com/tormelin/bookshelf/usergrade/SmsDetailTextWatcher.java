/*
 * Keeps the SMS detail send button usable only while the input holds text, switching both its
 * clickability and its background drawable on every change.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;

import com.tormelin.R;

class SmsDetailTextWatcher implements TextWatcher {

    final SmsDetailActivity activity;

    SmsDetailTextWatcher(final SmsDetailActivity s) {
        activity = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each change, so deleting the last character disables the button and typing one
        // enables it again.
        if (s.length() > 0) {
            activity.sendButton.setClickable(true);
            activity.sendButton.setBackgroundResource(R.drawable.book_import_button_selector);
        } else {
            activity.sendButton.setClickable(false);
            activity.sendButton.setBackgroundResource(R.drawable.book_import_disable);
        }
    }

}
