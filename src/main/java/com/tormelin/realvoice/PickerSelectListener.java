/*
 * Loads the page chosen in the wheel picker, keeping the page size that pageInfo reports.
 */
package com.tormelin.realvoice;

import com.tormelin.wheel.widget.PickerView;

class PickerSelectListener implements PickerView.OnSelectListener {

	final VoiceBookCategoryActivity activity;
	final com.tormelin.widgets.PageNavigateView.PageInfo pageInfo;

	PickerSelectListener(VoiceBookCategoryActivity activity, com.tormelin.widgets.PageNavigateView.PageInfo pageInfo) {
		this.activity = activity;
		this.pageInfo = pageInfo;
	}

	@Override
	public void onSelect(String pagerIndex, int pagerSelectedIndex) {
		activity.created = true;
		// Adds one, so picker row 0 loads page 1; setting created lets the list reposition after
		// the load.
		activity.controller.loadPage(pagerSelectedIndex + 1, pageInfo.getPageSize());
	}
}
