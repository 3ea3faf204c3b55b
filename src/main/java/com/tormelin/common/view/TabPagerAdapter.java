package com.tormelin.common.view;

import android.view.ViewGroup;

import changdu.android.support.v4.view.PagerAdapter;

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
}
