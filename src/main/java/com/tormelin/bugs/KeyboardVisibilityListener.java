/*
 * Watches global layouts of the decor view and tells the callback that the keyboard was shown or
 * hidden, only when that state changes. The constructor registers the listener. unregister removes
 * both the listener and the callback. A callback may be set or replaced at any time, and while
 * none is set the state is still tracked.
 */
package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 通过窗口可见区域的变化判断软键盘的显示与隐藏
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyboardCallback {
		void onKeyboardShown();

		void onKeyboardHidden();
	}

	private final View rootView;
	private KeyboardCallback callback;
	/**
	 * Starts false, so a first layout with the keyboard hidden reports nothing.
	 */
	private boolean keyboardShown;

	public KeyboardVisibilityListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setCallback(KeyboardCallback callback) {
		this.callback = callback;
	}

	public void unregister() {
		rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		callback = null;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		// A height of 0, before the window is laid out, always counts as hidden.
		int height = rootView.getRootView().getHeight();
		// 可见区域比窗口矮四分之一以上时认为软键盘弹出
		boolean shown = height > 0 && height - visible.bottom > height / 4;
		if (shown != keyboardShown) {
			keyboardShown = shown;
			if (callback != null) {
				if (shown) {
					callback.onKeyboardShown();
				} else {
					callback.onKeyboardHidden();
				}
			}
		}
	}
}
