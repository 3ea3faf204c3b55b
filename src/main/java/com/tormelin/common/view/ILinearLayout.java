/*
 * LinearLayout that lets outside code intercept touch events before its children do, and observe
 * pressed-state changes passed down to those children.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 支持对pressed状态的监听的 LinearLayout
 */
public class ILinearLayout extends LinearLayout {

    private OnViewSelectedListener pressedListener;
    private OnTouchInterceptor interceptTouchListener;

    public ILinearLayout(Context context) {
        super(context);
    }

    public ILinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setColorFilter(ColorFilter filter) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A non-null interceptor sees each intercepted event first; returning true takes the rest
        // of the gesture away from the children.
        if (interceptTouchListener != null && interceptTouchListener.onTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(
            OnTouchInterceptor interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    /**
     * 在{@link #dispatchSetPressed(boolean)}事件触发后被调用的监听器
     */
    public void setOnDispatchSetPressedListener(
            OnViewSelectedListener pressedListener) {
        this.pressedListener = pressedListener;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The listener runs after the children have their pressed state, and receives this layout
        // and the new state.
        super.dispatchSetPressed(pressed);
        if (pressedListener != null) {
            pressedListener.onSelected(this, pressed);
        }
    }

}
