/*
 * Routes a tap on the comment screen's close control to the activity's exit confirmation.
 */
package com.tormelin.bookread.text;

import android.view.View;

class CommentCloseClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentCloseClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit();
    }
}
