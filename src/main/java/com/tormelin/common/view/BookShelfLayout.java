/*
 * Stacks a horizontal book pager (inside its wrapper) and a vertical ListView in one
 * pull-to-refresh frame, and switchMode shows one or the other. A header view registered with
 * addHeaderView is parked above the visible area. Dragging or animating moves the header, the list
 * and the pager's current page together by the same vertical offset: through view translation on
 * Honeycomb and later, or through margins and scrollTo before that. The base layout drives drags
 * through the callbacks overridden here, and animateScroll posts tasks on the shared handler.
 * While a run is in progress the animating flag blocks touch interception and new pulls, and
 * refresh events from the base layout are relayed to the listener set with
 * setOnRefreshListListener.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPagerAdapter;
import com.tormelin.bookshelf.BookShelfViewPagerWrapper;
import com.tormelin.home.Changdu;
import com.tormelin.util.IntAnimator;
import com.tormelin.view.footerlist.FooterItem;

import java.util.ArrayList;

/**
 * The layout registers itself as the base layout's refresh listener so it can relay those events
 * to the outer refreshListener.
 */
public class BookShelfLayout extends BookShelfBaseLayout implements
		BookShelfBaseLayout.RefreshListener {
	public static final int MODE_PAGER = 0; // 翻页模式
	public static final int MODE_LIST = 1; // 列表模式
	public static interface RefreshListener extends
			BookShelfBaseLayout.RefreshListener {
		void onRefresh();

		/** 列表滚到底时：书架一次载入全部书籍，再取一次即刷新 */
		default void onLoadMore() {
			onRefresh();
		}
	}

	/**
	 * When null, relayed header events are dropped, and both canRefresh and isLoadMoreEnabled
	 * report false.
	 */
	BookShelfLayout.RefreshListener refreshListener; // 我的书架列表头拉动刷新事件

	AbsListView.OnScrollListener externalScrollListener; // 列表滚动事件，外层定义

	/**
	 * Installed on the list in initContent, so it must exist before initViews runs.
	 */
	private AbsListView.OnScrollListener scrollListener;

	private ListAdapter adapter;

	private View headerView; // 列表头布局

	/**
	 * Hidden footer row; it is attached to the list at setup only before KitKat, and otherwise
	 * later through canDragFooter.
	 */
	private View footerView2; // 列表尾部布局

	private ListView listView; // 列表模式布局

	private BookShelfViewPager viewPager; // 横向翻页布局

	private BookShelfViewPagerWrapper viewPagerWrapper; // 翻页布局的外层容器

	/**
	 * Gets onScrollEnd and then onScrollStart each time animateScroll actually starts a move.
	 */
	private HeaderScrollCallback focusListener;

	public BookShelfLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Built first because initContent hands it to the list.
		scrollListener = new BookShelfScrollListener(this);

		// Goes through super because this class's own setMode throws; resetFooter later restores
		// this same mode.
		super.setMode(3);
		// The layout listens to its own base events and forwards them to refreshListener.
		super.setOnHeaderViewRefreshListener(this);
		initLists();
		initViews();
	}

	public BookShelfLayout(Context context) {
		this(context, null);
	}

	private void initLists() {
		super.removeErrorView();
		topViews = new ArrayList<FooterItem>();
		bottomViews = new ArrayList<FooterItem>();
	}

	private void initViews() {
		initFooter();
		initContent();
	}

	// footer
	private void initFooter() {
		footerView2 = View.inflate(getContext(), R.layout.meta_footer, null);
		// Kept GONE so an attached footer takes no space until something shows it.
		footerView2.setVisibility(View.GONE);
	}

	private void initContent() {
		viewPager = new BookShelfViewPager(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		viewPagerWrapper = new BookShelfViewPagerWrapper(getContext());
		viewPagerWrapper.setViewPager(viewPager);

		// The wrapper is added before the list, so the list draws above it in this frame when both
		// are visible; switchMode keeps only one of them visible.
		this.addView(viewPagerWrapper, layoutParams);

		layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listView = new ListView(getContext());
		// Before KitKat a ListView accepts footers only before its adapter is set, so the footer
		// is attached here, ahead of setAdapter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			listView.addFooterView(footerView2);
		}
		listView.setOnScrollListener(scrollListener);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		// A transparent selector and a zero cache hint remove the pressed-row highlight and the
		// solid background fill while scrolling.
		listView.setSelector(new ColorDrawable(0));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);

		this.addView(listView, layoutParams);
	}

	public void canPullDown(View child) {
		try {
			// Added as a non-selectable header with no data; any exception is printed and
			// swallowed.
			listView.addHeaderView(child, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void canPullUp(View child) {
		listView.removeHeaderView(child);
	}

	public void setDivider(Drawable divider) {
		if (listView != null) {
			listView.setDivider(divider);
		}
	}

	public void setDividerHeight(int height) {
		if (listView != null) {
			listView.setDividerHeight(height);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(listener);
		}
	}

	/**
	 * 设置我的书架列表头拉动刷新事件。
	 * 
	 * @param refreshListener
	 * @see RefreshListener
	 */
	public void setOnRefreshListListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 设置我的书架列表滚动事件。
	 * 
	 * @see AbsListView.OnScrollListener
	 * @param externalScrollListener
	 */
	public void setOnExternalScrollListener(
			AbsListView.OnScrollListener externalScrollListener) {
		this.externalScrollListener = externalScrollListener;
	}

	@Override
	public void addFooterView() {
		// With no outer listener, the base layout's event is dropped.
		if (refreshListener != null) {
			refreshListener.addFooterView();
		}
	}

	@Override
	public void pullHeader(int offLength) {
		if (refreshListener != null) {
			refreshListener.pullHeader(offLength);
		}
	}

	// 测量布局大小
	protected void measureHeader(View child) {
		// These params are fixed to full width and wrap-content height, so the height spec below
		// is always UNSPECIFIED and the child reports its natural height. The zero parent spec
		// also leaves the width unconstrained.
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	// 测量列表头并将其放置在可见区域上方
	public void addErrorView() {
		// Requires addHeaderView to have run, because headerView is dereferenced here. Example: a
		// header measuring 120 px sets headerHeight to 120, then gets height 120 and top margin
		// -120, so its bottom edge meets the top of the visible area.
		measureHeader(headerView); // 重测大小
		pullFooter(headerView.getMeasuredHeight());

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, this.headerHeight);
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = (-this.headerHeight);
		headerView.setLayoutParams(layoutParams);
	}

	public void pullFooter(int newHeaderHeight) {
		// resetHeader runs only when the height really changes, so repeating a call with the same
		// value does nothing.
		if (newHeaderHeight != headerHeight) {
			headerHeight = newHeaderHeight;
			resetHeader();
		}
	}

	@Override
	public void addHeaderView(View view) {
		super.addHeaderView(view);
		// Kept so measuring, offsets and translation can move it; every scroll method dereferences
		// it.
		this.headerView = view;
	}

	/**
	 * Extra views are held as FooterItem records; adding the same view twice makes two entries,
	 * and lookups compare views by identity.
	 */
	private ArrayList<FooterItem> topViews; // 顶部附加视图

	private ArrayList<FooterItem> bottomViews; // 底部附加视图

	public void addTopView(View child) {
		this.addTopViewTagged(child, null, true);
	}

	public void addTopViewTagged(View child, Object tag, boolean isCycle) {
		addToList(child, tag, isCycle, topViews);
	}

	public void removeTopView(View child) {
		removeFromList(child, topViews);
	}

	public boolean hasTopView(View child) {
		return containsInList(child, topViews);
	}

	public void addBottomView(View child) {
		this.addBottomViewTagged(child, null, true);
	}

	public void addBottomViewTagged(View child, Object tag, boolean isCycle) {
		addToList(child, tag, isCycle, bottomViews);
	}

	public boolean hasBottomView(View child) {
		return containsInList(child, bottomViews);
	}

	public void removeBottomView(View child) {
		removeFromList(child, bottomViews);
	}

	private void addToList(View child, Object tag, boolean isCycle,
			ArrayList<FooterItem> items) {
		if (items != null) {
			FooterItem footerItem = new FooterItem(child, tag, isCycle);
			items.add(footerItem);
			// invalidate asks for a redraw after the set changes.
			invalidate();
		}
	}

	private void removeFromList(View child, ArrayList<FooterItem> items) {
		if (items != null) {
			final int count = items.size();
			for (int i = 0; i < count; i++) {
				final FooterItem info = items.get(i);
				// Only the first entry holding this exact view is removed; any duplicate stays.
				if (info.view == child) {
					items.remove(i);
					invalidate();
					break;
				}
			}
		}
	}

	private boolean containsInList(View child, ArrayList<FooterItem> items) {
		if (items != null && items.size() > 0) {
			final int count = items.size();
			for (int i = 0; i < count; i++) {
				final FooterItem info = items.get(i);
				if (info.view == child) {
					return true;
				}
			}
		}
		return false;
	}

	public ListAdapter onInflated() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			// If the list does not exist the adapter is not even stored; onInflated returns
			// whatever was stored here.
			this.adapter = adapter;
			listView.setAdapter(this.adapter);
		}
	}

	public boolean canDragHeader() {
		// Counts any footer, not only footerView2.
		return listView != null && listView.getFooterViewsCount() != 0
				&& footerView2 != null;
	}

	public void canDragFooter() {
		// Adding only when the list has no footers keeps footerView2 from being attached twice.
		if (listView != null && listView.getFooterViewsCount() == 0
				&& footerView2 != null) {
			listView.addFooterView(footerView2);
		}
	}

	public void triggerHeaderRefresh() {
		if (listView != null && listView.getFooterViewsCount() != 0
				&& footerView2 != null) {
			listView.removeFooterView(footerView2);
		}
	}

	public void triggerFooterLoad() {
		// Puts the base layout into mode 0; resetFooter returns it to the constructor's mode 3.
		super.setMode(0);
	}

	public void resetFooter() {
		super.setMode(3);
	}

	public void refreshHeader2() {
		super.refreshHeader();
	}

	public void refreshHeaderComplete() {
		super.finishHeaderRefresh();
	}

	public boolean isHeaderRefreshing2() {
		return super.isHeaderRefreshing();
	}

	/**
	 * Public mode changes are refused; inside this class, modes change only through super.setMode
	 * in the constructor, triggerFooterLoad, resetFooter and lockScroll.
	 */
	@Override
	public void setMode(int mode) {
		throw new UnsupportedOperationException(
				"Required method setMode was deprecated.");
	}

	/**
	 * Footer loading from the base layout is not supported: this override and the three after it
	 * throw instead.
	 */
	@Override
	@Deprecated
	public void loadFooter() {
		throw new UnsupportedOperationException(
				"Required method doFooterViewRefresh was deprecated.");
	}

	@Override
	@Deprecated
	public void finishFooterLoad() {
		throw new UnsupportedOperationException(
				"Required method doFooterViewRefreshComplete was deprecated.");
	}

	@Override
	@Deprecated
	public boolean isFooterLoading() {
		throw new UnsupportedOperationException(
				"Required method isFooterViewRefresh was deprecated.");
	}

	@Override
	@Deprecated
	public void setOnFooterViewRefreshListener(BookShelfBaseLayout.RefreshListener listener) {
		throw new UnsupportedOperationException(
				"Required method setOnFooterViewRefreshListener was deprecated.");
	}

	public ListView getListView() {
		return listView;
	}

	public BookShelfViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 设置模式
	 * 
	 * @param modeId
	 *            模式
	 */
	public void switchMode(int modeId) {
		// Any value other than MODE_PAGER or MODE_LIST leaves both views as they are.
		if (modeId == MODE_PAGER) {
			listView.setVisibility(View.GONE);
			viewPagerWrapper.setVisibility(View.VISIBLE);
		} else if (modeId == MODE_LIST) {
			listView.setVisibility(View.VISIBLE);
			viewPagerWrapper.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false during an animation keeps this layout from taking the gesture, so a drag
		// cannot start mid-animation.
		if (animating) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * This is the inverse of scrollViews. There, topMargin becomes -scrollY - headerHeight, so
	 * -(topMargin + headerHeight) gives scrollY back; on Honeycomb and later, the header's
	 * translationY is -scrollY. Example: headerHeight 120 and scrollY -120 give topMargin 0 and a
	 * result of -120.
	 */
	@Override
	public int getScrollOffset() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			return -(((FrameLayout.LayoutParams) headerView.getLayoutParams()).topMargin + headerHeight);
		} else {
			return (int) -com.nineoldandroids.view.ViewHelper.getTranslationY(headerView);
		}
	}

	@Override
	public void onScrollPosition(int scrollOffset, int scrollY) {
		super.onScrollPosition(scrollOffset, scrollY);
		// The pager's adapter must be a BookShelfPagerAdapter; the current page is moved too, so
		// it stays aligned with the header and the list.
		BookShelfPagerAdapter adapter = ((BookShelfPagerAdapter) viewPager
				.getAdapter());
		View pageView = adapter.getPageView(viewPager.getCurrentItem());
		if (pageView != null) {
			scrollViews(pageView, scrollY);
		}
	}

	public void scrollViews(View pageView, int scrollY) {
		// Broadcasts on each step that reveals the header (negative scrollY) while no animation
		// runs, so finger drags fire it and ScrollRunnable frames do not.
		if (!this.animating && scrollY < 0) {
			Intent intent = new Intent();
			intent.setAction(Changdu.ACTION_BOOKSHELF_PULL);
			getContext().sendBroadcast(intent);
		}

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			ViewGroup.LayoutParams lp = headerView.getLayoutParams();
			((FrameLayout.LayoutParams) lp).topMargin = -scrollY - headerHeight;
			headerView.setLayoutParams(lp);

			// scrollTo shifts content rather than the views, so the list and page contents move
			// with the margin.
			pageView.scrollTo(0, scrollY);
			listView.scrollTo(0, scrollY);
		} else {
			com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, -scrollY);
			com.nineoldandroids.view.ViewHelper.setTranslationY(listView, -scrollY);
			com.nineoldandroids.view.ViewHelper.setTranslationY(pageView, -scrollY);
		}
	}

	@Override
	public void onFooterOffset(int scrollOffset) {
		// Only the header moves sideways; the list and pages keep their position.
		com.nineoldandroids.view.ViewHelper.setTranslationX(headerView,scrollOffset);
	}

	@Override
	public void onFooterScroll(int duration) {
		resetHeaderState();
		// Collapses the header by animating from its current reveal, -getScrollOffset(), back to
		// 0.
		animateScroll(-getScrollOffset(), 0, duration);
	}

	@Override
	public void onHeaderStart() {
		onFooterScroll(scrollDuration);
	}

	@Override
	public void onHeaderRelease() {
		// Collapse on release is deferred: onHeaderOffset posts a DelayedScrollTask that runs
		// after postDelay.
		onHeaderOffset(this.scrollDuration);
	}

	@Override
	public void onFooterStart() {
		onHeaderScroll(scrollDuration);
	}

	@Override
	public void onHeaderScroll(int duration) {
		showHeaderLoading(); // 加载中提示语
		// Opens the header fully, from the current reveal to headerHeight, after showing the
		// loading text.
		animateScroll(-getScrollOffset(), headerHeight, duration);
	}

	/**
	 * Values are reveal amounts, the negation of scrollY: 0 is collapsed and headerHeight is fully
	 * open. Equal ends do nothing and fire no callbacks. Nothing is posted while the pager has no
	 * current page view. Example: from 0 to 120 opens a 120 px header.
	 */
	public void animateScroll(int fromY, int toY, int duration) {
		if (fromY != toY) {
			if (focusListener != null) {
				// Calling end before start closes any earlier run for the callback before
				// announcing this one.
				focusListener.onScrollEnd();
				focusListener.onScrollStart();
			}

			BookShelfPagerAdapter adapter = ((BookShelfPagerAdapter) viewPager
					.getAdapter());
			View pageView = adapter.getPageView(viewPager.getCurrentItem());
			if (pageView != null) {
				handler.post(new DelayedPostTask(this, pageView, fromY, toY,
						duration));
			}
		}
	}

	@Override
	public void onHeaderOffset(final int duration) {
		handler.postDelayed(new DelayedScrollTask(this, duration), postDelay);
	}

	public static interface HeaderScrollCallback {
		void onScrollStart();

		void onScrollEnd();
	}

	public void setOnFocusAndInputMehtod(HeaderScrollCallback focusListener) {
		this.focusListener = focusListener;
	}

	/**
	 * Drives one header animation frame by frame. Each run reads the animator's current value,
	 * applies it as scrollY = -value, and re-posts itself on the target view until the animator
	 * stops.
	 */
	public class ScrollRunnable implements Runnable {
		IntAnimator scroller;
		View target;

		public ScrollRunnable() {
			this.scroller = new IntAnimator();
		}

		public ScrollRunnable createTask(View target, int streatX, int endX, int duration) {
			return start(target, streatX, endX, duration);
		}

		public ScrollRunnable start(View target, int streatX, int endX,
				int duration) {
			this.target = target;
			// Set before starting, so interception and new pulls are blocked from the first frame.
			animating = true;
			// Stopping first cancels any run in progress, so the new run begins from streatX.
			scroller.stop();
			scroller.startWithDuration(streatX, endX, duration);
			return this;
		}

		@Override
		public void run() {
			int scrollY = scroller.getCurrentValue();
			// Example: a current value of 80 becomes scrollY -80, revealing 80 px of the header.
			scrollViews(this.target, -scrollY);

			if (scroller.isRunning()) {
				this.target.post(this);
			} else {
				// Cleared only after the last frame; only then do pulls and intercepts resume.
				animating = false;
			}
		}

		public boolean isRunning() {
			return !scroller.isRunning();
		}
	}

	/**
	 * A single shared instance, so starting a new animation replaces the previous target and
	 * range.
	 */
	ScrollRunnable scroller = new ScrollRunnable();// 滚屏控制对象

	/**
	 * volatile, so every read sees the latest write.
	 */
	volatile boolean animating = false; // 滚屏正在动画

	int scrollDuration = 150;

	/**
	 * Bound to the constructing thread's looper, so the layout must be built on a thread that has
	 * one.
	 */
	Handler handler = new Handler();

	/**
	 * Delay in milliseconds before the task posted by onHeaderOffset runs.
	 */
	private final int postDelay = 1500;

	private final int resetDuration = 200;

	public boolean canPullDown() {
		// Needs no animation in progress, plus a pager on its last page that is not also its
		// first. Example: a page that is both first and last gives false.
		return !animating && viewPagerWrapper.isLastPage() && !viewPagerWrapper.isFirstPage();
	}

	/** 没有动画在进行 */
	boolean isReady() {
		return !animating;
	}

	/** 没有正在进行的刷新 */
	boolean canRefresh() {
		return refreshListener != null && !isHeaderRefreshing();
	}

	/** 展开头部前先显示加载中 */
	void prepareRefresh() {
		showHeaderLoading();
	}

	/** 滚到 scrollY(负值露出头部) */
	void smoothScrollTo(int scrollY, int duration, int fallbackDuration) {
		// scrollY is negated into a reveal value; a non-positive duration falls back, so 0 with a
		// fallback of 150 uses 150.
		animateScroll(-getScrollOffset(), -scrollY, duration > 0 ? duration : fallbackDuration);
	}

	boolean isLoadMoreEnabled() {
		// The same checks as canRefresh combined with isReady.
		return refreshListener != null && !animating && !isHeaderRefreshing();
	}

	/** 展开头部(广告区)，用默认时长 */
	public void showTop() {
		animateScroll(-getScrollOffset(), headerHeight, scrollDuration);
	}

	/** 用 duration 毫秒展开头部 */
	public void animateHeader(int duration) {
		animateScroll(-getScrollOffset(), headerHeight, duration);
	}

	/** 用 duration 毫秒收起头部 */
	public void hideTop(int duration) {
		animateScroll(-getScrollOffset(), 0, duration);
	}

	/** 停下正在进行的头部动画，头部留在当前位置 */
	public void stopScroll() {
		// Drops every pending handler task, including delayed collapse tasks, then stops the
		// shared animator and clears the flag.
		handler.removeCallbacksAndMessages(null);
		scroller.scroller.stop();
		animating = false;
	}

	/** 停下动画并不再响应拉动，resetFooter 后恢复 */
	public void lockScroll() {
		stopScroll();
		// MODE_NONE comes from the base layout; resetFooter's super.setMode(3) is what leaves it.
		super.setMode(MODE_NONE);
	}

	/** 列表数据变了，重画列表 */
	public void refreshList() {
		// A BaseAdapter is told its data changed so its rows rebind; with any other adapter, the
		// visible rows are only redrawn.
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		} else if (listView != null) {
			listView.invalidateViews();
		}
	}

	/** 横向翻页时头部随当前页移动；offset 是翻页的横向滚动量，0 时归位 */
	public void setOffset(int offset) {
		if (headerView != null) {
			int width = viewPager.getWidth();
			// Example: width 1080 and offset 1500 give translationX -420. A width of 0 before
			// layout gives 0, which also avoids a modulo by zero.
			com.nineoldandroids.view.ViewHelper.setTranslationX(headerView, width > 0 ? -(offset % width) : 0);
		}
	}

	/**
	 * Example: with touchSlop 8, a scrollY of -10 reveals 10 px, so the header counts as visible.
	 */
	public boolean isHeaderVisible() {
		// The header counts as visible while at least touchSlop of it is exposed.
		return -getScrollOffset() >= this.touchSlop;
	}
}
