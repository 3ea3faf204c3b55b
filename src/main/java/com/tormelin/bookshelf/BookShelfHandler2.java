package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Handler whose every message, whatever its what or payload, takes the activity out of edit mode.
 */
class BookShelfHandler2 extends Handler {
    final BookShelfActivity activity;

    BookShelfHandler2(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.exitEditMode();
    }
}
