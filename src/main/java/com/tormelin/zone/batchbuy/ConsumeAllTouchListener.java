package com.tormelin.zone.batchbuy;

import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link android.view.View.OnTouchListener} which consumes all touch events that it receives.
 */
final class ConsumeAllTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
