package com.tormelin.bookshelf.synopsis;

import android.view.MotionEvent;
import android.view.View;

// Consumes all touches on the panel so they do not reach the root view.
class TouchBlocker implements View.OnTouchListener {
    final SynopsisActivity activity;

    TouchBlocker(SynopsisActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true marks every event as handled, so touches on the panel never reach the root,
     * whose click closes the screen.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
