package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Handler whose every message, whatever its what or payload, calls the activity's access$10700
 * with false.
 */
class BookShelfHandler2 extends Handler {
    final BookShelfActivity activity;

    BookShelfHandler2(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        BookShelfActivity.access$10700(activity, false);
    }
}
