/*
 * PopupWindow that, for the menu_first guide, turns its first dismiss into a page swap: the
 * anchor's "first"-tagged view is hidden and its "reader"-tagged view is shown. The next dismiss,
 * once "first" is GONE, really closes the window. Other guide types close at once.
 */
package com.tormelin.common.guide;

import android.view.View;
import android.widget.PopupWindow;

final class GuidePopupWindow extends PopupWindow {
	final View anchorView;
	final GuideManager.GuideType guideType;

	GuidePopupWindow(View contentView, int width, int height, boolean focusable, View anchorView, GuideManager.GuideType guideType) {
		super(contentView, width, height, focusable);
		this.anchorView = anchorView;
		this.guideType = guideType;
	}

	@Override
	public void dismiss() {
		View readerView = anchorView.findViewWithTag("reader");
		View menuView = anchorView.findViewWithTag("first");
		// With neither tagged view present the window is dismissed here, and the checks below are
		// skipped.
		if (menuView == null && readerView == null) {
			super.dismiss();
			return;
		}
		if (guideType != GuideManager.GuideType.menu_first) {
			super.dismiss();
		} else if (guideType == GuideManager.GuideType.menu_first && menuView.getVisibility() == View.GONE) {
			super.dismiss();
		} else {
			// The window stays open here; only the next dismiss call, which finds menuView GONE,
			// closes it.
			menuView.setVisibility(View.GONE);
			readerView.setVisibility(View.VISIBLE);
		}
	}
}
