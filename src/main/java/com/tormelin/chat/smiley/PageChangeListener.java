/*
 * Writes into the SmileyView's saved page indices and calls its updateNodes, so it shares that
 * view's state.
 */
package com.tormelin.chat.smiley;

import android.support.v4.view.ViewPager;

/**
 * Remembers the page the user turns to and moves the page dots; page changes that selectTab makes
 * itself are ignored.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final SmileyView smileyView;

	PageChangeListener(SmileyView smileyView) {
		this.smileyView = smileyView;
	}

	@Override
	public void onPageSelected(int position) {
		// While updating is set the page is left unsaved, so a programmatic switch does not
		// overwrite the tab's remembered page.
		if (!smileyView.updating) {
			// Indexed by currentTab, so each tab keeps its own page.
			smileyView.savedPageIndices[smileyView.currentTab] = position;
			smileyView.updateNodes();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
