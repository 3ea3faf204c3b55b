/*
 * Moves the indicator's ViewPager to the page of a newly selected tab, shifting the tab index by a
 * TabPagerAdapter's position offset.
 */
package com.tormelin.common.view;

import android.support.v4.view.PagerAdapter;

/**
 * Tab切换处理
 * 
 */
class TabChangeListener extends TabGroup.OnTabChangeListener {
	final PagerTabIndicator indicator;
	
	TabChangeListener(PagerTabIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onTabChanged(TabGroup tabGroup, int index) {
        if(indicator.viewPager != null){
			PagerAdapter adapter = indicator.viewPager.getAdapter();
			
			int realPosition = index;
			// Other adapters use the tab index unchanged; e.g. tab 2 with offset 1 selects item 3.
			if (adapter != null && adapter instanceof TabPagerAdapter) {
				TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) adapter;
				realPosition = index + tabPagerAdapter.getPositionOffset();
			}					
			
			// Jumps straight to the page without smooth scrolling.
			indicator.viewPager.setCurrentItem(realPosition, false);
        }
	}
}
