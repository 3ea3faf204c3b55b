/*
 * Listens to global layouts of the activity's content child and resizes that child to the visible
 * window area. The resize happens while the soft keyboard covers more than a quarter of the
 * screen. assistActivity registers the listener as part of construction, and it stays registered
 * until clear removes it.
 */
package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏或透明状态栏时 adjustResize 不起作用(Android issue 5497)：软键盘弹出时按可见区域调整内容高度
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View childView;
	private final FrameLayout.LayoutParams params;
	/**
	 * The last visible bottom seen; it starts at 0, so the first layout always sets a height.
	 */
	private int usableHeightPrevious;

	public static AndroidBug5497Workaround assistActivity(Activity activity) {
		return new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childView = content.getChildAt(0);
		params = (FrameLayout.LayoutParams) childView.getLayoutParams();
		childView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void clear() {
		childView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		childView.getWindowVisibleDisplayFrame(r);
		// The bottom of the visible frame serves as the usable height, measured from the top of
		// the window.
		int usableHeight = r.bottom;
		// Skips the work while the visible bottom hasn't moved, so the relayout requested below
		// doesn't keep setting the height again.
		if (usableHeight != usableHeightPrevious) {
			int fullHeight = childView.getRootView().getHeight();
			// For example, a full height of 1920 and a usable height of 1100 give 820, which is
			// above 480, so the content is sized to 1100. A usable height of 1800 gives 120 and
			// restores MATCH_PARENT.
			int heightDifference = fullHeight - usableHeight;
			// 高度差超过四分之一屏时软键盘已弹出
			params.height = heightDifference > fullHeight / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
			childView.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}
}
