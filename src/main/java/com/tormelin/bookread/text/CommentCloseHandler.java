/*
 * Closes the comment activity when it receives message 2 and leaves every other message to the
 * base Handler.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class CommentCloseHandler extends Handler {

    final CommentActivity activity;

    CommentCloseHandler(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // CommentDialogListener and CommentResultHandler both post 2 with a 200 ms delay, so
            // the keyboard is hidden before the activity finishes.
            case 2:
                activity.finish();
                break;

            default:
                super.handleMessage(msg);
        }
    }

}
