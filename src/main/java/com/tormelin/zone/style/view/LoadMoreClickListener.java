/*
 * Handles the load-more button of a StyleView: it either forwards a set action, or shows the
 * progress bar and asks the style manager for the next page using the StyleView's data pullover
 * and callback.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.zone.style.StylePagination;

class LoadMoreClickListener implements View.OnClickListener {
	final StyleView styleView;

	LoadMoreClickListener(StyleView styleView) {
		this.styleView = styleView;
	}

	@Override
	public void onClick(View view) {
		StylePagination pagination = styleView.pageState;
		if (pagination == null)
			return;
		// When the pagination is marked isSpecify, the button acts as a link: its listButtonAction
		// goes to the click listener with no form style and no extras, and no page is loaded.
		if (pagination.isSpecify) {
			String action = pagination.listButtonAction;
			if (styleView.styleClickListener != null)
				styleView.styleClickListener.onStyleClick(null, action, view,
						null);
			return;
		}
		if (styleView.loadMoreBar != null)
			styleView.loadMoreBar.setVisibility(View.VISIBLE);
		if (styleView.loadMoreText != null)
			styleView.loadMoreText.setVisibility(View.INVISIBLE);
		// More records remain while pageIndex * pageSize < recordNum; for pageIndex 2, pageSize 20
		// and recordNum 45, 40 < 45 so a page is requested, but at pageIndex 3, 60 is not below 45
		// and nothing is requested.
		if ((pagination.pageIndex * pagination.pageSize < pagination.recordNum)
				&& (styleView.styleManager != null))
			styleView.styleManager.requestPage(
					styleView.dataPullover, pagination, styleView.styleCallback);
	}
}
