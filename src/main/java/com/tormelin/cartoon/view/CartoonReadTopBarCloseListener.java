package com.tormelin.cartoon.view;

import android.app.Activity;
import android.view.View;

/**
 * 关闭按钮的点击：有顶栏监听器时交给它处理，否则结束所在的Activity
 */
class CartoonReadTopBarCloseListener implements View.OnClickListener {

	/** The enclosing instance. */
	final CartoonReadTopBar bar;

	/**
	 * Instantiates a new cartoon read top bar close listener.
	 *
	 * @param bar the enclosing instance
	 */
	CartoonReadTopBarCloseListener(CartoonReadTopBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		// A topBarListener takes over closing completely. Without one, the Activity is finished,
		// and only when the context is an Activity.
		if (null != bar.topBarListener) {
			bar.topBarListener.onSecondButtonClick(view);
		} else {
			if (bar.getContext() instanceof Activity) {
				((Activity) bar.getContext()).finish();
			}
		}
	}
}
