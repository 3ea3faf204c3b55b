/*
 * Listens for a repeat click on the tab that is already selected in a TabGroup; the callback does
 * nothing, so such clicks have no effect here.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.view.TabGroup;

class StyleViewTabListener implements TabGroup.ClickAgainListener {

	final StyleView styleView;
	
	StyleViewTabListener(StyleView sv) {
		styleView = sv;
	}

	@Override
	public void onTabClickAgain(TabGroup tabGroup, int currentIndex) {
	}

}
