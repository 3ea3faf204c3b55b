/*
 * On any message, calls setListenMode(false) on the activity; the message contents are ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {
    final TextViewerActivity activity;

    ReloadHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.setListenMode(false);
    }
}
