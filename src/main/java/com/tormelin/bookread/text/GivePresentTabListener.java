/*
 * Switches GivePresentActivity between its two tabs. The index is stored in currentTab before the
 * redraw so that showCurrentTab and the load callbacks see the selected tab; any other index is
 * ignored.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.view.TabGroup;

class GivePresentTabListener extends TabGroup.OnTabChangeListener
{
	final GivePresentActivity activity;

	GivePresentTabListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTabChanged(TabGroup tabGroup, int index)
	{
		switch (index)
		{
		case 0:
			activity.currentTab = 0;
			activity.showCurrentTab();
			break;
		case 1:
			activity.currentTab = 1;
			activity.showCurrentTab();
			break;

		default:
			break;
		}
	}

}
