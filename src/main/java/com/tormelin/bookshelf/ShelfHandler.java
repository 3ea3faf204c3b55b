/*
 * Handler that asks the activity to request an advert for every message it receives, whatever its
 * code.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfHandler extends Handler {
    final BookShelfActivity activity;

    ShelfHandler(BookShelfActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.requestAdvert();
    }
}
