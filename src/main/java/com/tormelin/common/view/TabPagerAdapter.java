package com.tormelin.common.view;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class TabPagerAdapter extends PagerAdapter {

	/**
	 * it equals getCount
	 * */
	@Override
	public abstract int getCount();

	/** equals instantiateItem */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/** equals destroyItem */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/**
	 * Tab shown for each page position, from 0 up to getCount minus one.
	 */
	public abstract PagerTabIndicator.TaggedTab getTab(int position);

	public abstract int getSelectedIndex();

	/** equals getCount */
	public int getTabCount() {
		return getCount();
	}

	/**
	 * Pager position of tab 0; tabs and pages line up one to one, so the base adapter has no
	 * offset.
	 */
	public int getPositionOffset() {
		return 0;
	}

	/** Tab index for a pager position. */
	public int getRealPosition(int position) {
		return position - getPositionOffset();
	}
}
