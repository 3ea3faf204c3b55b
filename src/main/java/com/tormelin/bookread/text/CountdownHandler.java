/*
 * Runs a once-per-second countdown on activity.pageIndex: message 0 decrements it and reschedules
 * itself, and message 1 cancels the pending tick.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final TextViewerActivity activity;

    CountdownHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops queued messages with the same what from animHandler before handling this one.
        activity.animHandler.removeMessages(msg.what);
        switch (msg.what) {
            case 0:
                activity.pageIndex--;
                // For example, 3 becomes 2, a shown panel displays 2, and the next tick is due in
                // 1000 ms. At 0 the display and timer are reset and autoScroll ends, while a
                // negative value does nothing more.
                if (activity.pageIndex > 0) {
                    if (activity.bookStateHelper != null && activity.bookStateHelper.isPanelShown()) {
                        activity.bookStateHelper.setTimerDisplay(activity.pageIndex);
                    }
                    activity.animHandler.sendEmptyMessageDelayed(0, 1000);
                } else if (activity.pageIndex == 0) {
                    if (activity.bookStateHelper != null) {
                        activity.bookStateHelper.setTimerDisplay(0);
                        activity.bookStateHelper.resetTimer();
                    }
                    activity.autoScroll = false;
                }
                break;
            case 1:
                activity.animHandler.removeMessages(0);
                break;
            default:
                break;
        }
    }
}
