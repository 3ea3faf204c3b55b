/*
 * Caps the number typed in the jump box at the document's page count, and empties the box when its
 * text is not a number an int can hold.
 */
package com.tormelin.bookread.pdf.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the page typed into the jump box within the document's pages.
 */
class JumpTextWatcher implements TextWatcher {
    private final PdfViewActivity activity;

    JumpTextWatcher(PdfViewActivity activity) {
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
        try {
            // With 120 pages, typing 500 becomes "120"; the replace calls this method again, but
            // then the value equals the page count, so it stops.
            if (s.length() > 0 && Integer.parseInt(s.toString()) > activity.getPageCount()) {
                s.replace(0, s.length(), String.valueOf(activity.getPageCount()));
            }
        } catch (NumberFormatException e) {
            // Clearing calls back once more with empty text, which the length check skips.
            s.clear();
        }
    }
}
