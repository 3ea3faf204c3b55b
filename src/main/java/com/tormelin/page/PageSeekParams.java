/*
 * Single-method callback; onSizeChanged forwards by default, so implementers need only
 * onRangeChanged.
 */
package com.tormelin.page;

/**
 * 页面显示区域变化的通知：宽为 x，高为 y
 */
public interface PageSeekParams {
    void onRangeChanged(int x, int y);

    default void onSizeChanged(int width, int height) {
        onRangeChanged(width, height);
    }
}
