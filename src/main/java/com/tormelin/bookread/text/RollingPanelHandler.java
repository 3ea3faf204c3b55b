/*
 * Forwards touch messages to the auto scroller. It passes the raw screen point when msg.obj is a
 * MotionEvent, or null otherwise, along with whether the code is 0. It then copies the scroller's
 * panel visibility to textDraw.
 */
package com.tormelin.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class RollingPanelHandler extends Handler {
    final TextViewerActivity activity;

    RollingPanelHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.autoScroller != null) {
            PointF point = null;
            if (message.obj != null && message.obj instanceof MotionEvent) {
                MotionEvent event = (MotionEvent) message.obj;
                point = new PointF(event.getRawX(), event.getRawY());
            }
            activity.autoScroller.handleTouch(point, message.what == 0);
            activity.textDraw.setRollingPanelVisable(activity.autoScroller.isPanelVisible());
        }
    }
}
