/*
 * Opens the book's detail page on click; any Throwable from openBookDetail is logged instead of
 * escaping the click handler.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.Logger;

class SafeActionClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SafeActionClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.openBookDetail();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
