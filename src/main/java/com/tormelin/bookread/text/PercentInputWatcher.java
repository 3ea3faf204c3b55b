/*
 * Keeps the jump percentage field at or below 100 with at most five characters while the user
 * types, then moves the cursor to the end of the text.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.tormelin.changdulib.util.Logger;

class PercentInputWatcher implements TextWatcher {
    final TextViewerActivity activity;

    PercentInputWatcher(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (((s.toString()) == null) || s.length() == 0) return;
        float progress = 0;
        try {
            // Text that does not parse as a float, such as "1.2.", is logged and left unchanged.
            progress = Float.valueOf(s.toString());
        } catch (Exception e) {
            Logger.error(e);
            return;
        }

        // Only the last character is dropped, and the edit fires this watcher again, so "101"
        // becomes "10" and "99.999" becomes "99.99".
        if ((progress > 100) || (s.length() > 5)) {
            s.delete(s.length() - 1, s.length());
        }

        // The cursor is placed on the activity's gotoEditText, at the end of its current text.
        if (activity.gotoEditText.getText() instanceof Spannable) {
            Spannable spanText = (Spannable) activity.gotoEditText.getText();
            Selection.setSelection(spanText, activity.gotoEditText.getText().toString().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
