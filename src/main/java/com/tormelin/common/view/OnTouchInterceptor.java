/*
 * Callback that receives a MotionEvent and returns a boolean result.
 */
package com.tormelin.common.view;

import android.view.MotionEvent;

public interface OnTouchInterceptor {
    boolean onTouch(MotionEvent ev);
}
