package com.tormelin.cartoon.view;

import android.view.View;

/**
 * 把顶栏条目的点击转发给顶栏监听器
 */
class CartoonReadTopBarItemListener implements View.OnClickListener {

	/**
	 * 所在类.
	 */
	final CartoonReadTopBar bar;

	/**
	 * Instantiates a new cartoon read top bar item listener.
	 *
	 * @param bar the enclosing instance
	 */
	CartoonReadTopBarItemListener(CartoonReadTopBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		// The click is ignored when no topBarListener is set.
		if (bar.topBarListener != null)
			bar.topBarListener.onFirstButtonClick(view);
	}
}
