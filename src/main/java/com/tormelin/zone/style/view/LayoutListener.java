package com.tormelin.zone.style.view;

import com.tormelin.zone.style.StylePagination;

class LayoutListener implements SuperStyleView.StyleLayoutMoreListener {

	final StyleLayout layout;
	
	LayoutListener(StyleLayout sl) {
		layout = sl;
	}

	@Override
	public void onStyleChanged(StylePagination pageInformation) {
		// Stored before dispatch so code reading layout.pageInfo sees the new page.
		layout.pageInfo = pageInformation;
		layout.updateFooter(layout.pageInfo);
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// A load in progress keeps the scroll listener from starting another.
		layout.pendingClear = loading;
	}

}
