/*
 * A ScrollView that rests at only two offsets, the scroll position and the search position.
 * onInterceptTouchEvent records where a touch starts, and on release onTouchEvent picks the
 * position: a long downward swipe goes to the search position, otherwise the view returns to the
 * scroll position after informing the ShowTopListener. Scrolling can be disabled, interception
 * also stops while the edit window flag is set, and trackball and key presses are consumed.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

public class BookShelfScrollView extends ScrollView {

	private float touchStartY;
	/**
	 * 50 dp converted to pixels once, when the class is initialised.
	 */
	public static final int SWIPE_THRESHOLD = AppUtil.dpToPx(50);
	private BookShelfTableLayout.ShowTopListener showTopListener;
	int scrollOffset = 0;
	private boolean editWindowShow = false;
	private int scrollDistance = AppUtil
			.getDimensionPx(R.dimen.shelf_scroll_distance);
	private int searchDistance = AppUtil
			.getDimensionPx(R.dimen.shelf_search_distance);
	private boolean scrollEnabled = true;

	public BookShelfScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		post(new ScrollNoopTask(this));
	}

	public BookShelfScrollView(Context context) {
		super(context);
	}

	public BookShelfScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	Handler handler = new ScrollSettleHandler(this);

	/**
	 * 禁用滚动
	 */
	public void disableScrolling() {
		scrollEnabled = false;

	}

	/**
	 * 启用滚动
	 */
	public void enableScrolling() {
		scrollEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning false leaves the whole gesture to the children.
		if (editWindowShow || !scrollEnabled) {
			return false;
		}
		float eventY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touchStartY is set only here, so onTouchEvent measures from the last ACTION_DOWN
			// seen during interception.
			touchStartY = eventY;

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		float eventY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The finger must move down by more than SWIPE_THRESHOLD. At 2 px per dp the threshold
			// is 100 px, so a touch starting at 200 and released at 350 goes to the search
			// position.
			if (touchStartY < eventY && Math.abs(eventY - touchStartY) > SWIPE_THRESHOLD) {
				scrollTo(0, searchDistance);
			} else if (showTopListener == null || !showTopListener.isTopVisible()) {
				if (null != showTopListener) {
					showTopListener.onShowTop();
				}
				scrollTo(0, scrollDistance);
			}
			break;
		default:
			return super.onTouchEvent(ev);
		}
		// ACTION_UP never reaches ScrollView, so its own release handling, such as a fling, does
		// not run.
		return false;
	}

	// 只允许停在滚动位置或搜索位置
	@Override
	public void scrollTo(int x, int y) {
		// Compares against the dimension resources, not the scrollDistance and searchDistance
		// fields. Values passed to setScrollDistance or setSearchDistance that differ from the
		// resources are snapped to the resource scroll position.
		if (y == AppUtil.getDimensionPx(R.dimen.shelf_scroll_distance)
				|| y == AppUtil.getDimensionPx(R.dimen.shelf_search_distance)) {
			super.scrollTo(x, y);
		} else
			super.scrollTo(x, AppUtil.getDimensionPx(R.dimen.shelf_scroll_distance));
	}

	final void scrollToDefault(Object object) {
		scrollTo(0, scrollDistance);
	}

	public void setEditWindowShow(boolean editWindowShow) {
		this.editWindowShow = editWindowShow;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	};

	public void setShowTopListener(BookShelfTableLayout.ShowTopListener showTopListener) {
		this.showTopListener = showTopListener;
	}

	public void setScrollDistance(int scrollDistance) {
		this.scrollDistance = scrollDistance;
	}

	public void setSearchDistance(int searchDistance) {
		this.searchDistance = searchDistance;
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled); 
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}
}
