/*
 * Contract for the zoom layer; DefaultPageOverlay implements it with onTouch and setViewSize
 * simply forwarding to onTouchEvent and setSize.
 */
package com.tormelin.page;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 页面上的手势层：双指缩放、放大后拖动，并把点击等手势交给监听者
 */
public interface PageOverlay {
    void setGestureListener(GestureDetector.SimpleOnGestureListener listener);

    /** 返回 true 表示触摸已被缩放或拖动消耗 */
    boolean onTouchEvent(MotionEvent event);

    boolean onTouch(MotionEvent event);

    /** 按当前缩放与平移变换画布 */
    void draw(Canvas canvas);

    /**
     * Supplies the page bounds that limit panning.
     */
    void setSize(int width, int height);

    void setViewSize(int width, int height);

    void release();
}
