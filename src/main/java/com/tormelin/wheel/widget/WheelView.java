/*
 * Renders adapter item views inside a private vertical LinearLayout that has no parent, measuring,
 * laying out and drawing it by hand so that currentItem sits in the middle, shifted by
 * scrollOffset pixels. Each onDraw runs updateView, which keeps only the rows getItemsRange needs
 * with help from the ViewRecycler. Touches go to ScrollController, and doScroll turns accumulated
 * pixels into item changes through setCurrentItem, the only place listeners are notified.
 */
package com.tormelin.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.wheel.widget.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮选择器：拖动或惯性滚动后对齐到一项
 */
public class WheelView extends View {

	private static final int[] SHADOWS_COLORS = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	/** 上下两端的项露出的比例(百分比) */
	private static final int ITEM_OFFSET_PERCENT = 10;
	private static final int DEF_VISIBLE_ITEMS = 5;

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached from the first child's measured height; it is 0 until a child exists, and until then
	 * getItemHeight falls back to an estimate.
	 */
	private int itemHeight = 0;

	private Drawable foreground;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	/**
	 * scrolling is read but never written in this class. scrollOffset is the pixel shift applied
	 * when drawing rows; a positive value moves them down and makes doScroll pick earlier items.
	 */
	ScrollController scrollController;
	boolean scrolling;
	int scrollOffset;

	private boolean cyclic = false;

	private LinearLayout itemsLayout;
	/**
	 * Adapter index of the layout's first child; in cyclic mode it may be negative or past the
	 * end, since getItemView wraps such indexes.
	 */
	private int firstItem;

	private WheelAdapter viewAdapter;
	private final ViewRecycler recycler = new ViewRecycler(this);

	private final List<WheelChangeListener> changingListeners = new LinkedList<WheelChangeListener>();
	private final DataSetObserver dataObserver = new WheelDataObserver(this);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollController = new ScrollController(getContext(), new WheelScrollListener(this));
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public WheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Moving the observer keeps notices from the old adapter away, and caches are cleared because
	 * recycled views came from it.
	 */
	public void setViewAdapter(WheelAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerObserver(dataObserver);
		}
		invalidateWheel(true);
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(WheelChangeListener listener) {
		changingListeners.remove(listener);
	}

	/**
	 * Listeners run in the order they were added; adding or removing one during the call makes the
	 * LinkedList iterator throw ConcurrentModificationException.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (WheelChangeListener listener : changingListeners) {
			listener.onWheelChanged(this, oldValue, newValue);
		}
	}

	/** 开始滚动时取消对齐动画之外的选中反馈 */
	void notifyScrollingStarted() {
		setPressed(true);
	}

	/** 滚动结束，按最终位置重绘 */
	void notifyScrollingFinished() {
		setPressed(false);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Ignored when there is no adapter or no items, and for an out-of-range index unless the wheel
	 * is cyclic.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemCount();
		if (index < 0 || index >= itemCount) {
			if (cyclic) {
				while (index < 0) {
					index += itemCount;
				}
				index %= itemCount;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			if (animated) {
				int itemsToScroll = index - currentItem;
				if (cyclic) {
					// The route through the wrap point is taken when shorter: with 10 items,
					// current 1 and target 9, forward is 8 but 10+1-9=2, so the scroll is -2
					// items.
					int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
					if (scroll < Math.abs(itemsToScroll)) {
						itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
					}
				}
				// Only the pixel distance, less the part already dragged, goes to
				// ScrollController; currentItem is not changed here.
				scrollController.smoothScrollBy(itemsToScroll * getItemHeight() - scrollOffset, 0);
			} else {
				// Without animation the offset is dropped and listeners get the old and new index
				// at once.
				scrollOffset = 0;
				int old = currentItem;
				currentItem = index;
				notifyChangingListeners(old, currentItem);
				invalidate();
			}
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidateWheel(false);
	}

	/** 选中项上覆盖的前景图 */
	public void setWheelForeground(int resource) {
		foreground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/** 数据变化后重建可见项；clearCaches 为 true 时丢弃可复用的项 */
	public void invalidateWheel(boolean clearCaches) {
		// With clearCaches the recycled views and the offset are discarded; otherwise every child
		// goes to the recycler, since RangeChecker(0, 0) contains no index.
		if (clearCaches) {
			recycler.clearViews();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			scrollOffset = 0;
		} else if (itemsLayout != null) {
			recycler.recycleOutOfRange(itemsLayout, firstItem, new RangeChecker(0, 0));
		}
		invalidate();
	}

	private void initResourcesIfNecessary() {
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		}
		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}
	}

	private int getDesiredHeight(LinearLayout layout) {
		if (layout != null && layout.getChildAt(0) != null) {
			itemHeight = layout.getChildAt(0).getMeasuredHeight();
		}
		// Example: rows 50 high and 5 visible give 250 - 50*10/50 = 240.
		int desired = itemHeight * visibleItems - itemHeight * ITEM_OFFSET_PERCENT / 50;
		return Math.max(desired, getSuggestedMinimumHeight());
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			return itemHeight;
		}
		// Before any row exists an even share of the height is returned but not cached; Math.max
		// keeps a visibleItems of 0 from dividing by zero.
		return getHeight() / Math.max(1, visibleItems);
	}

	private int calculateLayoutWidth(int widthSize, int mode) {
		initResourcesIfNecessary();
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The first pass finds the rows' natural width; the second forces the chosen width so
		// every row spans it, with height left unbounded.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(width, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Must run first: it creates itemsLayout and its rows, which calculateLayoutWidth measures
		// and getDesiredHeight then reads.
		buildViewForMeasuring();
		int width = calculateLayoutWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getDesiredHeight(itemsLayout);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// itemsLayout has no parent, so it is laid out here by hand to the view's size.
		layoutItems(r - l, b - t);
	}

	private void layoutItems(int width, int height) {
		itemsLayout.layout(0, 0, width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemCount() > 0) {
			updateView();
			drawItems(canvas);
			drawForeground(canvas);
		}
		drawShadows(canvas);
	}

	private void drawShadows(Canvas canvas) {
		initResourcesIfNecessary();
		// Each shadow covers one and a half rows, for example 75 pixels when rows are 50 high.
		int height = (int) (1.5 * getItemHeight());
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	private void drawItems(Canvas canvas) {
		canvas.save();
		// Example: height 250, rows 50, currentItem 5, firstItem 2 give top = 150 + (50-250)/2 =
		// 50, so after the shift the current row spans 100 to 150, centered at 125.
		int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
		canvas.translate(0, -top + scrollOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	private void drawForeground(Canvas canvas) {
		if (foreground == null) {
			return;
		}
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		foreground.setBounds(0, center - offset, getWidth(), center + offset);
		foreground.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getParent() != null) {
					// Stops an enclosing scrolling parent from taking over the drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!scrolling) {
					// 点击上下两侧的项时滚到该项
					int distance = (int) event.getY() - getHeight() / 2;
					// Integer division truncates toward zero, so half a row is added in the tap's
					// direction to round; with height 250 and rows 50, a tap at y 210 gives
					// (85+25)/50 = 2 rows down.
					int items = (distance > 0 ? distance + getItemHeight() / 2 : distance - getItemHeight() / 2) / getItemHeight();
					if (items != 0) {
						setCurrentItem(currentItem + items, true);
					}
				}
				break;
			default:
				break;
		}
		// Every event, a tap just handled included, still goes to ScrollController, and its result
		// is returned.
		return scrollController.handleTouchEvent(event);
	}

	/** 按拖动距离累积偏移，满一项高度时换当前项 */
	void doScroll(int delta) {
		scrollOffset += delta;
		int itemHeight = getItemHeight();
		// Example: rows 50, currentItem 5, offset 0 and delta 80 give count 1 and a remainder of
		// 30, which exceeds half a row, so the non-cyclic branch picks item 3 with count 2.
		int count = scrollOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemCount();
		int fixPos = scrollOffset % itemHeight;
		// A remainder within half a row counts as no extra item.
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		if (cyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			// At the ends the item is clamped and count shrinks, so surplus pixels stay in
			// scrollOffset: current 1 with offset 120 gives pos 0, count 1 and a kept offset of
			// 70.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		// Saved because setCurrentItem without animation zeroes scrollOffset; with offset 80,
		// count 2 and rows 50 the kept remainder is -20.
		int offset = scrollOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		} else {
			invalidate();
		}
		scrollOffset = offset - count * itemHeight;
		if (scrollOffset > getHeight()) {
			scrollOffset = scrollOffset % getHeight() + getHeight();
		}
	}

	/** 当前可见(含上下各一项余量)的项范围 */
	private RangeChecker getItemsRange() {
		if (getItemHeight() == 0) {
			return null;
		}
		int first = currentItem;
		int count = 1;
		// Grows one row on each side until the rows fill the height, so height 250 with rows 50
		// gives 5 rows from currentItem-2; any offset adds a row, placed before first when the
		// offset is positive, plus one for each whole row of offset.
		while (count * getItemHeight() < getHeight()) {
			first--;
			count += 2;
		}
		if (scrollOffset != 0) {
			if (scrollOffset > 0) {
				first--;
			}
			count++;
			int emptyItems = scrollOffset / getItemHeight();
			first -= emptyItems;
			count += Math.abs(emptyItems);
		}
		return new RangeChecker(first, count);
	}

	/**
	 * The result is true when the first index changed or the child count differed from the range
	 * before filling, which makes updateView measure and lay out again.
	 */
	private boolean rebuildItems() {
		boolean updated = false;
		RangeChecker range = getItemsRange();
		if (itemsLayout != null) {
			int first = recycler.recycleOutOfRange(itemsLayout, firstItem, range);
			updated = firstItem != first;
			firstItem = first;
		} else {
			createItemsLayout();
			updated = true;
		}
		if (!updated) {
			updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
		}
		// When the kept rows start inside the range, missing earlier rows are inserted at the
		// front one index at a time; otherwise the range start becomes the first index.
		if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
			for (int i = firstItem - 1; i >= range.getFirst(); i--) {
				if (!addViewItem(i, true)) {
					break;
				}
				firstItem = i;
			}
		} else {
			firstItem = range.getFirst();
		}
		int first = firstItem;
		// Rows are then appended until the range count is reached; a failed add into an empty
		// layout moves the first index on.
		for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
			if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
				first++;
			}
		}
		firstItem = first;
		return updated;
	}

	private void updateView() {
		if (rebuildItems()) {
			// New rows have no size until measured, so measuring and layout run only when rows
			// changed.
			calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
			layoutItems(getWidth(), getHeight());
		}
	}

	private void createItemsLayout() {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	private void buildViewForMeasuring() {
		if (itemsLayout != null) {
			recycler.recycleOutOfRange(itemsLayout, firstItem, new RangeChecker(0, 0));
		} else {
			createItemsLayout();
		}
		// Example: 5 visible and currentItem 3 insert indexes 5 down to 1 at the front, giving
		// children 1 to 5 and firstItem 1.
		int addItems = visibleItems / 2;
		for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
			if (addViewItem(i, true)) {
				firstItem = i;
			}
		}
	}

	private boolean addViewItem(int index, boolean first) {
		View view = getItemView(index);
		if (view != null) {
			if (first) {
				itemsLayout.addView(view, 0);
			} else {
				itemsLayout.addView(view);
			}
			return true;
		}
		return false;
	}

	/**
	 * In cyclic mode every index is valid because getItemView wraps it.
	 */
	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && viewAdapter.getItemCount() > 0
				&& (cyclic || (index >= 0 && index < viewAdapter.getItemCount()));
	}

	private View getItemView(int index) {
		if (viewAdapter == null || viewAdapter.getItemCount() == 0) {
			return null;
		}
		int count = viewAdapter.getItemCount();
		if (!isValidItemIndex(index)) {
			// Indexes past the ends still get a row from createItemView, fed from the recycler's
			// out-of-range cache.
			return viewAdapter.createItemView(recycler.obtainOutOfRangeView(), itemsLayout);
		}
		// Wraps cyclic indexes: with 10 items, -3 becomes 7 and 13 becomes 3.
		while (index < 0) {
			index = count + index;
		}
		index %= count;
		return viewAdapter.getItem(index, recycler.obtainInRangeView(), itemsLayout);
	}

	public void stopScrolling() {
		scrollController.stopScrolling();
	}
}
