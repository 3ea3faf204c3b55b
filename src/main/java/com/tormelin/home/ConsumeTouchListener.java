/*
 * Attached to the root ad layout, so any touch that no child view handles stops there instead of
 * reaching the views behind it.
 */
package com.tormelin.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 拦截事件
 */
class ConsumeTouchListener implements View.OnTouchListener
{
    final AdvManager2 adManager;

    ConsumeTouchListener(AdvManager2 adManager)
    {
        this.adManager = adManager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true; // consumes the touch events
    }
}
