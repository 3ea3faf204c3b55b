package com.tormelin.bookread.text;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/**
 * While auto-rolling, a touch-down is passed to adjustScrollHandler and consumed.
 */
class ViewTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    ViewTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 255 keeps the action code without the pointer index; 0 is ACTION_DOWN.
        if ((event.getAction() & 255) == 0 && activity.textDraw != null && activity.textDraw.isRollingActive()) {
            Message msg = activity.adjustScrollHandler.obtainMessage(0, event);
            msg.sendToTarget();
            return true;
        }
        return false;
    }
}
