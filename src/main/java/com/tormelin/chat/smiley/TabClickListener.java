/*
 * Selects the tab that was tapped by finding the tapped view's position in SmileyView.tabViews.
 */
package com.tormelin.chat.smiley;

import android.view.View;

/**
 * A tap on a tab icon selects that tab.
 */
class TabClickListener implements View.OnClickListener {
	final SmileyView smileyView;

	TabClickListener(SmileyView smileyView) {
		this.smileyView = smileyView;
	}

	@Override
	public void onClick(View v) {
		// indexOf returns -1 for a view that isn't in tabViews, so taps on any other view are
		// ignored.
		int index = smileyView.tabViews.indexOf(v);
		if (index >= 0) {
			smileyView.selectTab(index);
		}
	}
}
