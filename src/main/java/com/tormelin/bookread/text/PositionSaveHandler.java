/*
 * On any message, starts a PositionSaveThread only if textDraw exists, firstLoad is false and the
 * text is readable; otherwise the message is dropped.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class PositionSaveHandler extends Handler {
    final TextViewerActivity activity;

    PositionSaveHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.textDraw != null && !activity.firstLoad && activity.textDraw.isReadable()) {
            new PositionSaveThread(this).start();
        }
    }
}
