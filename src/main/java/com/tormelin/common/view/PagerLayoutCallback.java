/*
 * Gives a FlowIndicator its index range from a PagerLayout: the first index is fixed at -1 and the
 * last is the live page count.
 */
package com.tormelin.common.view;

import com.tormelin.common.widget.FlowIndicator;

class PagerLayoutCallback implements FlowIndicator.FlowProvider {
	final PagerLayout pagerLayout;

	PagerLayoutCallback(PagerLayout layout) {
		this.pagerLayout = layout;
	}

	@Override
	public int getFirstIndex() {
		return -1;
	}

	@Override
	public int getLastIndex() {
		return pagerLayout.getPageCount();
	}
}
