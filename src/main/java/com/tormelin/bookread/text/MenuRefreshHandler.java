/*
 * On any message, calls hide(false) on the auto scroller. If autoRolling was off, it turns it on
 * and reapplies settings; applySettings is skipped when autoRolling was already on.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class MenuRefreshHandler extends Handler {
    final TextViewerActivity activity;

    MenuRefreshHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.autoScroller != null) {
            activity.autoScroller.hide(false);
        }
        if (!activity.autoRolling) {
            activity.autoRolling = true;
            activity.applySettings();
        }
    }
}
