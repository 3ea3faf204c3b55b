/*
 * Exposes a pagination record to the page navigation widget: current page from pageIndex, size
 * from pageSize, page count from pageNum and total records from recordNum. Each getter reads the
 * field at call time and stores nothing.
 */
package com.tormelin.realvoice;

import com.tormelin.netprotocol.BaseNdData;

class PageNavigateInfo implements com.tormelin.widgets.PageNavigateView.PageInfo {

	final VoiceBookCategoryActivity activity;
	final BaseNdData.Pagination pagination;

	PageNavigateInfo(VoiceBookCategoryActivity activity, BaseNdData.Pagination pagination) {
		this.activity = activity;
		this.pagination = pagination;
	}

	@Override
	public int getCurrentPage() {
		return pagination.pageIndex;
	}

	@Override
	public int getPageSize() {
		return pagination.pageSize;
	}

	@Override
	public int getPageCount() {
		return pagination.pageNum;
	}

	@Override
	public int getTotalCount() {
		return pagination.recordNum;
	}
}
