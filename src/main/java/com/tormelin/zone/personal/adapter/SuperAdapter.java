/*
 * Base for the personal-zone list adapters. It stores a scroll state and the image puller that
 * subclasses use for covers; both are set from outside through setters.
 */
package com.tormelin.zone.personal.adapter;

import android.widget.BaseAdapter;

import com.tormelin.common.data.IDrawablePullover;

public abstract class SuperAdapter extends BaseAdapter {
	
	protected int scrollState;
	
	protected IDrawablePullover mDrawablePullover;
	
	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}
	
	/**
	 * Subclasses read this in getView, so set it before rows are bound.
	 */
	public void setDrawablePullover(IDrawablePullover pullover) {
		mDrawablePullover = pullover;
	}

}
