/*
 * Builds finders that locate the ViewPager under a touch event on a host layout. create maps a
 * type code to a finder class and creates it by reflection. The book-store finder converts the
 * event into the list view's coordinates, and the shared base class walks the visible list
 * children to find a pager or a PagerLayout's pager.
 */
package com.tormelin.zone.style.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.zone.BookStoreLayout;

public class PagerFinderFactory {

	public static final int TYPE_BOOKSTORE = 1;

	/**
	 * Returns null for an unknown type, or when creating the instance throws, so callers must
	 * check for null.
	 */
	public static PagerFinder create(int type) {
		Class<? extends PagerFinder> clazz = null;
		switch (type) {
			case TYPE_BOOKSTORE:
				clazz = BookStorePagerFinder.class;
				break;

			default:
				break;
		}

		try {
			// newInstance uses the no-argument constructor, which BookStorePagerFinder has
			// implicitly.
			return clazz != null ? clazz.newInstance() : null;
		} catch (Exception e) {
			Logger.logError(e);
		}

		return null;
	}

	static abstract class AbstractPagerFinder implements PagerFinder {

		/**
		 * One Rect is reused across hit tests, and each test overwrites it.
		 */
		private Rect hitRect;

		public AbstractPagerFinder() {
			super();
			initRect();
		}

		private void initRect() {
			hitRect = new Rect();
		}

		/**
		 * x and y arrive relative to the list view's top-left corner, and adding its scroll moves
		 * them into the frame of the children's hit rects. Children are scanned from last to
		 * first, so the child drawn on top wins.
		 */
		protected final ViewPager findPagerAt(StyleListView listView, float x,
				float y) {
			if (listView != null) {
				int scrollX = listView.getScrollX();
				int scrollY = listView.getScrollY();

				x += scrollX;
				y += scrollY;

				View child = null;
				ViewPager pager = null;
				Rect rect = hitRect;
				for (int i = listView.getChildCount() - 1; i >= 0; i--) {
					child = listView.getChildAt(i);
					if (child != null && child.getVisibility() == View.VISIBLE) {
						child.getHitRect(rect);
						if (rect.contains((int) x, (int) y)) {
							// A hit on any other kind of child is skipped, and the scan goes on to
							// the children below it.
							if (child instanceof ViewPager) {
								pager = (ViewPager) child;
								return pager;
							}
							if (child instanceof PagerLayout) {
								PagerLayout pagerLayout = (PagerLayout) child;
								return pagerLayout.getPager();
							}
						}
					}
				}
			}

			return null;
		}
	}

	static class BookStorePagerFinder extends AbstractPagerFinder {

		@Override
		public ViewPager findPager(ViewGroup layout, MotionEvent ev) {
			if (layout != null && layout instanceof BookStoreLayout
					&& ev != null) {
				StyleLayout styleLayout = ((BookStoreLayout) layout)
						.getStyleLayout();
				if (styleLayout != null) {
					StyleListView listView = styleLayout.getListView();
					// Subtracts both offsets; for example, event x=300 with styleLayout left=10
					// and listView left=20 gives x=270 inside the list.
					float x = ev.getX() - styleLayout.getLeft();
					float y = ev.getY() - styleLayout.getTop();
					x -= listView.getLeft();
					y -= listView.getTop();
					return findPagerAt(listView, x, y);
				}
			}

			return null;
		}

	}

	/**
	 * Returns the pager under the event, or null.
	 */
	interface PagerFinder {

		public ViewPager findPager(ViewGroup layout, MotionEvent ev);

	}

}
