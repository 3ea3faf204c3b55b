package com.tormelin.cartoon.view;

import android.view.View;

/**
 * 把右侧按钮的点击转发给阅读菜单的监听器
 */
class CartoonReadMenuClickListener implements View.OnClickListener {

    /**
     * The Enclosing instance.
     */
    final CartoonReadMenuFrameLayout layout;

    /**
     * Instantiates a new cartoon read menu click listener.
     *
     * @param layout the enclosing instance
     */
    CartoonReadMenuClickListener(CartoonReadMenuFrameLayout layout) {
        this.layout = layout;
    }

    /**
     * The listener is read at click time, so setting it later still takes effect. A click with no
     * listener set is dropped.
     */
    @Override
    public void onClick(View view) {
        if (layout.rightButtonClickListener != null)
            layout.rightButtonClickListener.onClick(view);
    }

}
