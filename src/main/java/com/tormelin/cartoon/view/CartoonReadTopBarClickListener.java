package com.tormelin.cartoon.view;

import android.view.View;

/**
 * 把顶栏右侧视图的点击转发给对应的监听器
 */
class CartoonReadTopBarClickListener implements View.OnClickListener {

	/** The enclosing instance. */
	final CartoonReadTopBar bar;

	/**
	 * Instantiates a new cartoon read top bar click listener.
	 *
	 * @param bar the enclosing instance
	 */
	CartoonReadTopBarClickListener(CartoonReadTopBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		// The click is dropped when no rightViewClickListener is set.
		if (bar.rightViewClickListener != null)
			bar.rightViewClickListener.onClick(view);
	}
}
