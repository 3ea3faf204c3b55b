/*
 * Delivers chapter push results to the receiver on the Looper of the thread that created this
 * Handler. Only message 5429 carrying a ChapterPushInfo reaches showNotification; it ignores every
 * other message or payload.
 */
package com.tormelin.zone.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tormelin.bookread.webcache.ChapterPushInfo;

class ChapterPushHandler extends Handler {
    final ChapterPushBroadcastReceiver receiver;
    final Context context;

    ChapterPushHandler(ChapterPushBroadcastReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 章节推送消息
            case 5429:
                if (msg.obj != null && msg.obj instanceof ChapterPushInfo) {
                    receiver.showNotification(context, (ChapterPushInfo) msg.obj);
                }
                break;
        }
    }
}
