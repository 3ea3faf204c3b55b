/*
 * Forwards a navigation tab selection to the activity's showTab by index; the label is ignored.
 */
package com.tormelin.favorite;

import com.tormelin.zone.adapter.creator.widget.NavigationView;

/**
 * 导航栏切换的时候的处理
 */
class NavigationTabListener implements NavigationView.TabChangeListener {
	
	final FavoritesActivity activity;
	
	NavigationTabListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int index, String label) {
		activity.showTab(index);
	}
	
}
