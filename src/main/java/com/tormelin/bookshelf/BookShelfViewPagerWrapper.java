/*
 * A FrameLayout holding one BookShelfViewPager, added full-size by setViewPager, that forwards
 * page-boundary checks to it and is selectable only while the pager is not scrolling.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tormelin.common.view.BookShelfViewPager;

public class BookShelfViewPagerWrapper extends FrameLayout implements Selectable {

	public BookShelfViewPagerWrapper(Context context) {
		this(context, null);
	}

	public BookShelfViewPagerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(BookShelfViewPager viewPager) {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.viewPager = viewPager;
		addView(viewPager, lp);

	}

	private BookShelfViewPager viewPager;

	public BookShelfViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * setViewPager must run first, because these calls and isSelectable read the pager directly.
	 */
	public boolean isFirstPage() {
		return viewPager.isFirstPage();
	}

	public boolean isLastPage() {
		return viewPager.isLastPage();
	}

	@Override
	public boolean isSelectable() {
		return !viewPager.isScrolling();
	}

}
