/*
 * While textDraw is rolling, an ACTION_DOWN is posted to adjustScrollHandler as code 0 with the
 * event and consumed. Every other event returns false, so the view handles it normally.
 */
package com.tormelin.bookread.text;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {
    final TextViewerActivity activity;

    ViewTouchListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking keeps the action code without the pointer index.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && activity.textDraw != null && activity.textDraw.isRollingActive()) {
            Message msg = activity.adjustScrollHandler.obtainMessage(0, event);
            msg.sendToTarget();
            return true;
        }
        return false;
    }
}
