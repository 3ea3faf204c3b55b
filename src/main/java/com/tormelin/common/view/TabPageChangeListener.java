/*
 * Relays ViewPager page events to the indicator's own page listener, after mapping pager positions
 * to real positions through a TabPagerAdapter, and keeps the selected tab in step with the
 * selected page.
 */
package com.tormelin.common.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Pager页面滚动监听器
 * 
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final PagerTabIndicator indicator;
	
	TabPageChangeListener(PagerTabIndicator indicator) {
		this.indicator = indicator;
	}

	/**
	 * 转换成实际的下标位置
	 */
	private int toRealPosition(int position){
		if (indicator.viewPager != null) {
			PagerAdapter adapter = indicator.viewPager.getAdapter();
			if (adapter != null && adapter instanceof TabPagerAdapter) {
				TabPagerAdapter pagerAdapter = (TabPagerAdapter) adapter;
				// Only a TabPagerAdapter remaps; with no pager, no adapter or another adapter
				// type, the position passes through unchanged.
				return pagerAdapter.getRealPosition(position);
			}							
		}
		return position;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (indicator.pageChangeListener != null) {
			indicator.pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (indicator.pageChangeListener != null) {
			// Scroll state carries no position, so it is forwarded without mapping.
			indicator.pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The same real position feeds both the listener and the tab indicator, and the tab index
		// is updated even when no page listener is set.
		int realPosition = toRealPosition(position);
		
		if (indicator.pageChangeListener != null) {
			indicator.pageChangeListener.onPageSelected(realPosition);
		}
		// 页面切换时，修改Tab的下标
		indicator.setSelectedTabIndex(realPosition, false, false);
	}
}
