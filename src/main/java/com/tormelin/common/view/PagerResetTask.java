/*
 * Puts a BookShelfViewPager back into scroll state 0 and then repopulates its pages.
 */
package com.tormelin.common.view;

class PagerResetTask implements Runnable {
	final BookShelfViewPager pager;

	PagerResetTask(BookShelfViewPager pager) {
		super();
		this.pager = pager;
	}

	@Override
	public void run() {
		// 0：空闲状态
		pager.setScrollState(0);
		pager.populate();
	}
}
