/*
 * ViewPager for the book shelf that tracks its scroll state through its own page change listener
 * and reports the horizontal scroll offset to one OnScrollListener. It saves and restores the
 * current page. Two package-private helpers reach ViewPager's private setScrollState and populate
 * by reflection, logging and ignoring any failure.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.bookshelf.BookShelfPagerAdapter;
import com.tormelin.changdulib.util.Logger;

import java.lang.reflect.Method;

/**
 * 书架横向翻页：每页一屏书籍，记录滚动状态并把横向滚动位置通知给监听者
 */
public class BookShelfViewPager extends ViewPager {

	/** 0 空闲，1 拖动，2 自动滑动 */
	private int scrollState = SCROLL_STATE_IDLE;

	private OnScrollListener scrollListener;

	public BookShelfViewPager(Context context) {
		this(context, null);
	}

	public BookShelfViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered in the constructor, so isScrolling reflects every state change from the
		// start.
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
			}
		});
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	/** 横向滚动位置变化 */
	public interface OnScrollListener {
		void onScroll(int position);
	}

	/** 页面信息：页面对象与它的位置 */
	static class ItemInfo {
		Object object;
		int position;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// l is the scroll x in pixels, not a page index.
			scrollListener.onScroll(l);
		}
	}

	public BookShelfPagerAdapter getShelfAdapter() {
		return (BookShelfPagerAdapter) getAdapter();
	}

	public int getCurrentPage() {
		return getCurrentItem();
	}

	public int getCurrentIndex() {
		return getCurrentItem();
	}

	public int getCurrentPageIndex() {
		return getCurrentItem();
	}

	public boolean isFirstPage() {
		return getCurrentItem() == 0;
	}

	public boolean isLastPage() {
		// Without an adapter the pager counts as on its last page; with 5 pages, index 4 and above
		// count as last.
		return getAdapter() == null || getCurrentItem() >= getAdapter().getCount() - 1;
	}

	public boolean isScrolling() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	/** 设置滚动状态并通知页面监听者 */
	void setScrollState(int state) {
		invokeHidden("setScrollState", state);
	}

	/** 按当前页重新生成相邻页面 */
	void populate() {
		invokeHidden("populate", null);
	}

	private void invokeHidden(String name, Integer arg) {
		try {
			// A null arg selects the no-argument method, otherwise the one taking an int; invoke
			// unboxes the Integer.
			Method method = arg == null ? ViewPager.class.getDeclaredMethod(name)
					: ViewPager.class.getDeclaredMethod(name, int.class);
			method.setAccessible(true);
			if (arg == null) {
				method.invoke(this);
			} else {
				method.invoke(this, arg);
			}
		} catch (Exception e) {
			// Any lookup or call failure is logged and swallowed, so callers get no signal that it
			// failed.
			Logger.error(e);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Stores the current page alongside ViewPager's own saved state.
		state.position = getCurrentItem();
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// The saved page is applied only when an adapter is already set and has enough pages, and
		// without animation; otherwise ViewPager's own restored state stands.
		if (getAdapter() != null && saved.position < getAdapter().getCount()) {
			setCurrentItem(saved.position, false);
		}
	}

	public static class SavedState extends View.BaseSavedState {
		int position;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads in the same order writeToParcel writes: parent state first, then position.
		 */
		SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
			position = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}
