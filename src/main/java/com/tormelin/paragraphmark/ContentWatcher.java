/*
 * Acts only after each edit: it trims the text to the activity's maxLength, then reports the new
 * length to updateCount.
 */
package com.tormelin.paragraphmark;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the "count/max" label in step with the comment text, and cuts text past the limit.
 */
class ContentWatcher implements TextWatcher {
    final ParagraphMarkActivity activity;

    ContentWatcher(ParagraphMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > activity.maxLength) {
            // Deleting here fires this watcher again; that pass finds the text within the limit
            // and only updates the count. Example: with max 100, a paste that makes 120 characters
            // deletes the last 20.
            s.delete(activity.maxLength, s.length());
        }
        activity.updateCount(s.length());
    }
}
