/*
 * Shows a list as a carousel built from three reused child views, each bound to the current item
 * or one of the two after it, wrapping round the list. setData binds the views and arms the
 * auto-play runnable. showNext starts a Scroller animation one item long, and computeScroll drives
 * it frame by frame; once it ends, computeScroll runs ScrollNextTask and re-arms auto-play. The
 * place helpers and notifyIndexChanged reset the layout and report the new index. A leftward swipe
 * of more than a quarter item width also calls showNext.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.List;

/**
 * 轮播视图：三个子视图轮流显示数据中的当前项、下一项和再下一项，向后滚动一项后复用第一个视图
 *
 * @param <T> 数据项
 */
public abstract class LinearScrollView<T> extends ViewGroup {
	/** 纵向排列 */
	public static final int DIRECTION_VERTICAL = 3;
	/** 横向排列 */
	public static final int DIRECTION_HORIZONTAL = 256;

	/**
	 * Told when a scroll has ended, with the view that now shows the current item.
	 */
	public interface ScrollListener {
		void onScrollFinished(View currentView);
	}

	/**
	 * setData leaves currentIndex inside the list, or at 0 when the list is empty.
	 */
	List<T> items;
	int currentIndex;
	/**
	 * Exactly three slots; the first setData inflates them and later calls rebind the same views.
	 */
	final View[] itemViews = new View[3];
	int scrollDirection = DIRECTION_HORIZONTAL;

	/**
	 * Fraction of this view's width given to each item; 1 means one item fills the whole width.
	 */
	private float childWidthRatio = 1f;
	/** 开始自动滚动前的等待与两次滚动的间隔，秒；间隔为0时不自动滚动 */
	private int startDelay;
	private int interval;
	/** 一次滚动的时长，秒 */
	private int speed = 1;
	private final Scroller scroller;
	private ScrollListener scrollListener;
	/**
	 * Posted by setData and computeScroll, and removed in setData and onDetachedFromWindow.
	 */
	private final Runnable autoPlayTask = new AutoPlayTask(this);
	/**
	 * X of the last ACTION_DOWN seen by onInterceptTouchEvent, compared against the ACTION_UP
	 * position.
	 */
	private float downX;

	public LinearScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	/** 为一项数据绑定视图 */
	public abstract void bindItem(T item, View convertView);

	/** 每一项视图的布局 */
	public abstract int getLayoutId();

	/** 当前项变化时调用；需要记住位置的子类覆盖它 */
	protected void onIndexChanged(int oldIndex, int newIndex) {
	}

	public void setChildWidthRatio(float ratio) {
		this.childWidthRatio = ratio;
		// onMeasure and the layout methods read the ratio, so a new layout pass is needed.
		requestLayout();
	}

	/**
	 * @param direction DIRECTION_VERTICAL or DIRECTION_HORIZONTAL
	 * @param startDelay seconds before the first automatic scroll
	 * @param interval seconds between automatic scrolls, 0 for none
	 */
	public void setAnimationParams(int direction, int startDelay, int interval) {
		// Only stored: the values take effect when setData or the next finished scroll reads them.
		this.scrollDirection = direction;
		this.startDelay = startDelay;
		this.interval = interval;
	}

	public void setSpeedTimer(int seconds) {
		// Values below 1 become 1, so showNext always animates for at least 1000 ms.
		this.speed = Math.max(seconds, 1);
	}

	public void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * 显示数据，从第index项开始
	 */
	public void setData(List<T> data, int index) {
		// Dropping any pending auto-play first keeps at most one runnable queued when data is
		// replaced.
		removeCallbacks(autoPlayTask);
		items = data;
		int count = data != null ? data.size() : 0;
		// An index outside the list falls back to 0; for example, index 7 with 5 items starts at
		// item 0.
		currentIndex = count > 0 && index >= 0 && index < count ? index : 0;
		for (int i = 0; i < itemViews.length; i++) {
			if (itemViews[i] == null) {
				// Inflated with this view as parent for layout params but not attached, so addView
				// attaches it exactly once.
				itemViews[i] = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
				addView(itemViews[i]);
			}
			itemViews[i].setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
			if (count > 0) {
				// Slot i shows the item i places after the current one, modulo the count: with 2
				// items and currentIndex 1 the slots show items 1, 0, 1.
				bindItem(items.get((currentIndex + i) % count), itemViews[i]);
			}
		}
		// Clears any scroll offset left from an unfinished animation.
		scrollTo(0, 0);
		requestLayout();
		// Auto-play needs at least two items and a positive interval; the first run waits
		// startDelay plus interval, so 2 s and 3 s give 5000 ms.
		if (count > 1 && interval > 0) {
			postDelayed(autoPlayTask, (startDelay + interval) * 1000L);
		}
	}

	/**
	 * 向后滚动一项
	 */
	public void showNext() {
		// Ignored while a scroll is still animating, and with fewer than two items, where there is
		// nothing to advance to.
		if (!scroller.isFinished() || items == null || items.size() < 2) {
			return;
		}
		int duration = speed * 1000;
		if (scrollDirection == DIRECTION_VERTICAL) {
			// Every scroll starts from offset 0 and moves exactly one item height or width.
			scroller.startScroll(0, 0, 0, getItemHeight(), duration);
		} else {
			scroller.startScroll(0, 0, getItemWidth(), 0, duration);
		}
		// Invalidating makes the framework call computeScroll, which drives the animation.
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true on the frame the Scroller finishes and false
		// afterwards, so the finishing branch runs once per scroll.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				// Runs synchronously, so rebinding and re-placing happen before auto-play is
				// re-armed.
				new ScrollNextTask(this).run();
				// Re-armed after every finished scroll, swipe-triggered ones included, so
				// auto-play waits a full interval after any move.
				if (interval > 0) {
					postDelayed(autoPlayTask, interval * 1000L);
				}
			}
		}
	}

	int getItemWidth() {
		// Truncates toward zero: a width of 1080 with ratio 0.8 gives 864 px.
		return (int) (getWidth() * childWidthRatio);
	}

	int getItemHeight() {
		return getHeight();
	}

	/**
	 * 滚动后重新排列：三个视图依次横排，回到未滚动的位置
	 */
	void placeHorizontally(View view, int x) {
		// Puts every other slot back at i * width and the given view at x, then clears the scroll
		// offset, so the scrolled picture is replaced by an equivalent layout at offset 0.
		int width = getItemWidth();
		for (int i = 0; i < itemViews.length; i++) {
			if (itemViews[i] != null && itemViews[i] != view) {
				itemViews[i].layout(i * width, 0, (i + 1) * width, getHeight());
			}
		}
		view.layout(x, 0, x + width, getHeight());
		scrollTo(0, 0);
	}

	void placeVertically(View view, int y) {
		int height = getItemHeight();
		for (int i = 0; i < itemViews.length; i++) {
			if (itemViews[i] != null && itemViews[i] != view) {
				itemViews[i].layout(0, i * height, getItemWidth(), (i + 1) * height);
			}
		}
		view.layout(0, y, getItemWidth(), y + height);
		scrollTo(0, 0);
	}

	/**
	 * The subclass hook runs before the listener; the listener always receives slot 0.
	 */
	void notifyIndexChanged(int oldIndex, int newIndex) {
		onIndexChanged(oldIndex, newIndex);
		if (scrollListener != null) {
			scrollListener.onScrollFinished(itemViews[0]);
		}
	}

	/** Open to ScrollNextTask, which measures the view it rebinds. */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode; each child gets exactly itemWidth
		// plus the parent's height spec, and this view takes the tallest child's height as limited
		// by resolveSize.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int itemWidth = (int) (width * childWidthRatio);
		int height = 0;
		for (View child : itemViews) {
			if (child != null) {
				child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Slot i sits one item further along, so scrolling by one item brings slot 1 into slot 0's
		// place.
		for (int i = 0; i < itemViews.length; i++) {
			View child = itemViews[i];
			if (child == null) {
				continue;
			}
			if (scrollDirection == DIRECTION_VERTICAL) {
				child.layout(0, i * getItemHeight(), getItemWidth(), (i + 1) * getItemHeight());
			} else {
				child.layout(i * getItemWidth(), 0, (i + 1) * getItemWidth(), getHeight());
			}
		}
	}

	/**
	 * 向左滑动时显示下一项
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only an ACTION_UP after a leftward move longer than a quarter item width is taken; with
		// an 864 px item the finger must travel over 216 px. Rightward or short moves, and all
		// move events, pass through to the children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downX - ev.getX() > getItemWidth() / 4f) {
			showNext();
			return true;
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a pending auto-play from scrolling a view that is no longer attached.
		removeCallbacks(autoPlayTask);
		super.onDetachedFromWindow();
	}
}
