/*
 * A ListView that estimates its own vertical scroll offset and takes part in nested scrolling as a
 * child. Each NestedScrollingChild method is passed straight to a support-library helper. The
 * attached flag is set and cleared by the window attach and detach callbacks. Touch interception
 * and the StyleActivity notification act on it. getScrollOffset sums the cached heights of rows
 * above the first visible one. onTouchEvent sends each event to the gesture helper, then notifies
 * the activity, then lets ListView handle it.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.StyleActivity;

public class StyleListView extends ListView implements NestedScrollingChild {
	/**
	 * Only true between onAttachedToWindow and onDetachedFromWindow.
	 */
	private boolean attached = false;

	// 类似vector的存储各项item的高格式（非1:1）,预设高度60
	private final int defaultItemHeight = AppUtil.dpToPxDensity(60.0f);

	/**
	 * Must not exceed itemHeights.length (10), because getScrollOffset uses every index below it.
	 */
	private int cachedItemCount = 10;

	/**
	 * Each slot holds the last measured height of that row, or the default until the row has been
	 * first visible.
	 */
	int[] itemHeights = { defaultItemHeight, defaultItemHeight, defaultItemHeight, defaultItemHeight, defaultItemHeight, defaultItemHeight, defaultItemHeight,
			defaultItemHeight, defaultItemHeight, defaultItemHeight };

	private View motionView;

	private NestedScrollingChildHelper nestedScrollingHelper;

	private GestureHelper gestureHelper;
	
	public StyleListView(Context context) {
		this(context, null);
	}

	public StyleListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public StyleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
		initNestedScrolling();
	}

	private void initViews() {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While detached this stays true, so every event is intercepted without running ListView's
		// logic. An ArrayIndexOutOfBoundsException from super also leaves it true.
		boolean intercept = true;

		if (attached) {
			try {
				intercept = super.onInterceptTouchEvent(ev);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		}

		return intercept;
	}

	public void notifyStyleActivity(MotionEvent event) {
		// ACTION_DOWN is skipped, so only later events of a gesture call resetCommentInput.
		if (attached && event.getAction() != MotionEvent.ACTION_DOWN) {
			Activity context = (Activity) getContext();
			if (context instanceof StyleActivity) {
				((StyleActivity) context).resetCommentInput();
			}
		}
	}

	@SuppressWarnings("unused")
	private FormView findPressedFormView(int x, int y, Rect rect) {
		FormView result = null;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = this.getChildAt(i);
			if (child == null)
				continue;
			if (child instanceof StyleView) {
				if (child.getVisibility() == View.VISIBLE) {
					child.getHitRect(rect);
					if (rect.contains(x, y)) {
						StyleView styleView = (StyleView) child;
						int formCount = styleView.getFormCount();

						for (int fi = 0; fi < formCount; fi++) {
							FormView formView = styleView.getForm(fi);
							if (formView != null && formView.getVisibility() == View.VISIBLE) {
								if (formView.isPressed()) {
									result = formView;
									break;
								}
							}
						}
					}
				}
			}

		}

		return result;
	}

	public View getMotionView() {
		return motionView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	public void setMotionView(View motionView) {
		this.motionView = motionView;
	}

	// 计算当前的滚动距离
	public int getScrollOffset() {
		// Offset is the heights of all rows above, plus one divider per row, plus how far the
		// first row is scrolled past the top. Example: first position 3, cached heights 100, 120,
		// 80, divider 2, top -30 gives 300 + 6 + 30 = 336.
		View c = getChildAt(0); // this is the first visible row
		if (c == null)
			return 0;
		int scrollY = 0;

		int firstPosition = getFirstVisiblePosition();
		int childHeight = c.getHeight();

		// 记录item高度
		if (firstPosition < cachedItemCount) {
			// Stores the measured height so later calls use it instead of the 60dp default.
			itemHeights[firstPosition] = childHeight;
		}

		// item已有高度
		int availHeight = 0;
		if (firstPosition < cachedItemCount) {
			for (int i = 0; i < firstPosition; i++) {
				availHeight += itemHeights[i];

			}
		} else {
			int totalCacheHeight = 0;
			for (int j = 0; j < cachedItemCount; j++) {
				totalCacheHeight += itemHeights[j];
			}
			// Past the cache, the current row's height times its position stands in for unseen
			// rows. Example: position 15, row 100, cached sum 900 gives max(900, 1500) = 1500.
			availHeight = Math.max(totalCacheHeight, childHeight * firstPosition);
		}

		// 分隔线高度
		int dividerHeight = getDividerHeight();

		// 第一个可见item的滚动距离
		int firstTop = Math.abs(c.getTop());

		// item的间隔
		if (firstPosition > 0) {
			availHeight += firstPosition * dividerHeight;
		}

		scrollY = firstTop + availHeight;

		return scrollY;
	}
	
	private void initNestedScrolling() {
		// Created in the constructor, so the nested-scrolling overrides below can use it once
		// construction is done.
		nestedScrollingHelper = new NestedScrollingChildHelper(this);
		nestedScrollingHelper.setNestedScrollingEnabled(true);

		gestureHelper = new GestureHelper(getContext());
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		nestedScrollingHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return nestedScrollingHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return nestedScrollingHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		nestedScrollingHelper.stopNestedScroll();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return nestedScrollingHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Null while the constructor has not yet reached initNestedScrolling.
		if (null != gestureHelper) {
			gestureHelper.handleTouchEvent(this, ev);
		}

		notifyStyleActivity(ev);
		
		// If ListView throws, the exception is logged and the event is still reported as consumed.
		boolean rt = true;
		try {
			rt = super.onTouchEvent(ev);
		} catch (Exception ex) {
			LogUtil.error(ex);
		}

		return rt;
	}
}
