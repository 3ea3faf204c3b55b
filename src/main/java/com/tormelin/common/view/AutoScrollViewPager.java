/*
 * Auto-advancing pager built on PagerLayout: a main-thread Handler reposts scrollTask every
 * interval milliseconds while autoScroll is set. startAutoScroll sets the flag and schedules the
 * task, and stopAutoScroll clears both. Pause, a finger down and detaching only unschedule the
 * task, so resume, touch release and reattach can schedule it again.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播：每隔 interval 毫秒翻到下一页，手指按住时暂停，离开窗口时停止
 */
public class AutoScrollViewPager extends PagerLayout {

	/** 到最后一页后停住 */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** 到最后一页后回到第一页 */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private static final long DEFAULT_INTERVAL = 3000;

	private long interval = DEFAULT_INTERVAL;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	/**
	 * Set only by start and cleared only by stop; pause, touch and detach leave it alone so resume
	 * knows whether to restart.
	 */
	private boolean autoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			// Example with 3 pages: from page 2 the task goes to 0 in cycle mode; otherwise it
			// stays on 2 but keeps rescheduling.
			int count = getPageCount();
			if (count > 1) {
				if (currentItem + 1 < count) {
					setCurrentItem(currentItem + 1);
				} else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
					setCurrentItem(0);
				}
			}
			// Reposts even when the page did not change, so the loop runs until its callbacks are
			// removed.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0, false);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyle, boolean showTitle) {
		super(context, attrs, defStyle, showTitle);
	}

	public void setInterval(long interval) {
		// Zero or negative falls back to 3000 ms; the new value applies from the next scheduled
		// run.
		this.interval = interval > 0 ? interval : DEFAULT_INTERVAL;
	}

	public void setSlideBorderMode(int mode) {
		this.slideBorderMode = mode;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removes any pending run first, so repeated starts never leave two loops running.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/** 暂停计时，resumeAutoScroll 时继续 */
	public void pauseAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}

	/** 重新计时；从未开始过的不自动开始 */
	public void resumeAutoScroll() {
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			resumeAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(scrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resumeAutoScroll();
	}
}
