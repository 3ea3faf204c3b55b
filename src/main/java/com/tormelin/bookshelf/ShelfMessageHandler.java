/*
 * Dispatches bookshelf messages by their what code: 0 passes the book item carried in obj to the
 * activity's static item handler, 1 navigates up, and other codes are ignored.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfMessageHandler extends Handler {
    final BookShelfActivity activity;

    ShelfMessageHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // A code 0 message without obj is dropped.
                if (msg.obj != null) {
                    BookShelfActivity.onItemMessage(activity, (BookshelfDb.BookItem) msg.obj);
                }
                break;
            case 1:
                activity.navigateUp();
                break;
        }
    }
}
