/*
 * Selects entries of the activity stack: an activity is accepted only when it is a non-null
 * SynopsisActivity, and all others are rejected.
 */
package com.tormelin.bookread.text;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.common.ActivityStack;

class SynopsisActivityFilter implements ActivityStack.ActivityFilter {
    final TextViewerActivity activity;

    SynopsisActivityFilter(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity sibling) {
        return sibling != null && sibling instanceof SynopsisActivity;
    }
}
