/*
 * Hosts a pager together with a page indicator and an optional title strip, and keeps the
 * indicator in step with the adapter and the current item. The indicator is a dot/label
 * PagerIndicator, or a CircleFlowIndicator for the ADVANCED style. It is created apart from the
 * view tree, and setIndicatorStyle attaches it, either floating over the bottom of the pager in
 * this frame or below the pager in a vertical LinearLayout. Every requestLayout also refreshes the
 * indicator's count, index and visibility. Call setStyleType before setIndicatorStyle and
 * setAdapter, because it replaces the indicator and leaves it detached, and setAdapter casts the
 * indicator according to the style.
 */
package com.tormelin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import changdu.android.support.v4.view.LoopPagerAdapter;

import com.tormelin.R;
import com.tormelin.common.widget.CircleFlowIndicator;
import com.tormelin.common.widget.FlowIndicator;
import com.tormelin.util.AppUtil;

public class PagerLayout extends FrameLayout implements PagerHost {

	/** 指示符位置样式 */
	private IndicatorMode indicatorMode;
	/** 样式风格 */
	StyleType styleType;
	/** 浮动的指示符的 Margin */
	private int floatBottomMargin;

	private PagerView pager;
	View indicatorView;
	private TextView titleView;
	private LinearLayout container;
	private DisplayMetrics displayMetrics;
	/**
	 * 对齐时的指示符边距
	 */
	private int verticalPadding;
	/**
	 * 对齐时的指示符边距
	 */
	private int horizontalPadding;

	private PagerAdapter adapter;

	private boolean showTitle;
	/**
	 * Position last set through setCurrentItem or setAdapter; refreshIndicator passes it through
	 * translatePosition before showing it.
	 */
	int currentItem;

	/**
	 * Both helpers are given this layout. createPager installs the page listener on the pager, and
	 * setAdapter hands the flow provider to an ADVANCED indicator.
	 */
	private FlowIndicator.FlowProvider flowListener = new PagerLayoutCallback(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new PagerLayoutPageListener(
			this);
	PagerChangedListener pagerChangedListener;

	/**
	 * Indicator 位置方式枚举
	 * 
	 */
	public enum IndicatorMode {
		/** 浮动,z-order 为pager 之上 */
		FLOAT,
		/** 线性排列,在pager 的下方 */
		LINEARITY
	}

	public static enum StyleType {
		// 正常样式,非高级轮播才能使用这种
		NORMAL,
		// 高级轮播
		ADVANCED;
	}

	public interface PagerChangedListener {
		void onPagerChanged(int index);
	}

	public PagerLayout(Context context) {
		this(context, null);
	}

	public PagerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0, false);
	}

	/**
	 * The views are built first, then setIndicatorStyle(FLOAT) attaches them; indicatorMode is
	 * still null at that point, so the mode check passes. styleType is also null here, so the
	 * first indicator is always a PagerIndicator.
	 */
	public PagerLayout(Context context, AttributeSet attrs, int defStyle,
			boolean showTitle) {
		super(context, attrs, defStyle);
		this.showTitle = showTitle;
		initDefaults();
		setupViews();
		setIndicatorStyle(IndicatorMode.FLOAT);
	}

	public void setDampingSupport(boolean v) {
		if (pager != null) {
			pager.setDampingSupport(v);
		}
	}

	public void setOnSingleTouchListener(PagerView.OnSingleTouchListener listener) {
		if (pager != null) {
			pager.setOnSingleTouchListener(listener);
		}
	}

	private void initDefaults() {
		currentItem = 0;
		displayMetrics = getResources().getDisplayMetrics();
		verticalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
		floatBottomMargin = 0;
	}

	private void setupViews() {
		createPager();
		if (showTitle) {
			createIndicator(AppUtil.dpToPx(26));
		} else {
			createIndicator(0);
		}
	}

	private void createPager() {
		pager = new PagerView(getContext());
		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void createTitleView(int height) {
		titleView = new TextView(getContext());
		titleView.setTextSize(13.0f);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(getResources()
				.getColor(R.color.uniform_white));
		titleView
				.setBackgroundColor(getResources().getColor(
						R.color.alpha_black_back));

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.BOTTOM;
		flp.height = height;
		addView(titleView, flp);
	}

	/**
	 * Detaches the current indicator from whichever parent the current mode put it in, then
	 * creates a new one chosen by styleType. The new view is not attached here; setIndicatorStyle
	 * does that.
	 */
	private void createIndicator(int bannerTitleHeight) {
		if (indicatorView != null) {
			if (indicatorMode == IndicatorMode.LINEARITY) {
				if (container != null
						&& container.indexOfChild(indicatorView) != -1) {
					container.removeViewInLayout(indicatorView);
				}
			} else {
				removeViewInLayout(indicatorView);
			}
		}

		if (styleType == StyleType.ADVANCED) {
			indicatorView = new CircleFlowIndicator(getContext());
		} else {
			indicatorView = new PagerIndicator(getContext());
		}
	}

	/**
	 * With a LoopPagerAdapter, a raw pager position is passed through its getRealPosition() before
	 * the dots use it. Any other adapter uses the position unchanged.
	 */
	final int translatePosition(int position) {
		if (adapter != null && adapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) adapter).getRealPosition(position);
		}
		return position;
	}

	/**
	 * 设置轮播的样式风格
	 * 
	 * @see StyleType
	 * @param styleType
	 *            {@link StyleType} 正常样式,非高级轮播才能使用这种 / 高级轮播
	 */
	public void setStyleType(StyleType styleType) {
		// Clearing indicatorMode makes the next setIndicatorStyle call run in full, even for the
		// same mode, so the new indicator gets attached.
		this.styleType = styleType;
		createIndicator(0);
		indicatorMode = null;
	}

	/**
	 * 设置指示符位置样式
	 * 
	 * @param indicatorMode
	 *            {@link IndicatorMode} 浮动,z-order 为pager 之上 / 线性排列,在pager 的下方
	 */
	public void setIndicatorStyle(IndicatorMode indicatorMode) {
		if (this.indicatorMode != indicatorMode) {
			if (indicatorMode == IndicatorMode.LINEARITY) {
				if (this.indicatorMode == null
						|| this.indicatorMode == IndicatorMode.FLOAT) {
					// Coming from FLOAT or from no mode, the frame is emptied (pager, title and
					// indicator) before the views are rebuilt inside the container.
					removeAllViewsInLayout();
				}

				if (container == null) {
					container = new LinearLayout(getContext());
					container.setOrientation(LinearLayout.VERTICAL);
				}

				if (indexOfChild(container) == -1) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					addView(container, params);
				}

				if (pager != null && container.indexOfChild(pager) == -1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					// Weight 1 lets the pager take all the height that the wrap-content indicator
					// leaves free.
					params.weight = 1.0f;
					container.addView(pager, params);
				}

				if (indicatorView != null
						&& container.indexOfChild(indicatorView) == -1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER;
					container.addView(indicatorView, params);
				}

			} else {

				// When leaving LINEARITY, the container is emptied and removed so the pager and
				// indicator can be re-added directly to the frame. The indexOfChild checks below
				// keep any view from being added twice.
				if ((this.indicatorMode == null || this.indicatorMode == IndicatorMode.LINEARITY)
						&& container != null) {
					container.removeAllViewsInLayout();
					removeViewInLayout(container);
				}

				if (pager != null && indexOfChild(pager) == -1) {
					addView(pager, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
				}
				if (showTitle && (titleView == null || indexOfChild(titleView) == -1)) {
					// A new title view is added on a switch into FLOAT unless the current one is
					// still attached to this frame.
					createTitleView(AppUtil.dpToPx(26));
				}

				if (indicatorView != null
						&& indexOfChild(indicatorView) == -1) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM | Gravity.CENTER;
					// Uses the stored floatBottomMargin, so a margin set earlier carries over to a
					// rebuilt indicator.
					params.bottomMargin = floatBottomMargin;
					addView(indicatorView, params);
				}
			}

			this.indicatorMode = indicatorMode;
		}
		// Runs even when the mode is unchanged; through the override below, this also refreshes
		// the indicator.
		requestLayout();
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		// Every layout request, from any caller, resyncs the indicator. The null check lets this
		// run before any indicator exists.
		refreshIndicator();
	}

	/**
	 * 手动刷新指示符信息
	 */
	public void refreshIndicator() {
		if (this.indicatorView != null) {
			// 小圆点样式要使用 index,以及manager 更新当前选中状态
			if (styleType != StyleType.ADVANCED) {
				// Only the dot indicator is given count and index here; the ADVANCED indicator is
				// only handed the flow provider, in setAdapter.
				PagerIndicator indicator = (PagerIndicator) indicatorView;
				indicator.setCount(getPageCount());
				indicator.setIndex(translatePosition(currentItem));
			}
			// 更新 指示符 显示状态
			indicatorView.setVisibility(getPageCount() > 1 ? View.VISIBLE
					: View.GONE);

			indicatorView.requestLayout();
		}
	}

	/**
	 * 设置浮动样式指示符的边距
	 * 
	 * @param bottomMargin
	 *            单位px
	 */
	public void setFloatBottomMargin(int bottomMargin) {
		// Takes effect only in FLOAT mode. In any other mode the value is dropped rather than
		// stored for later.
		if (indicatorMode == IndicatorMode.FLOAT) {
			floatBottomMargin = bottomMargin;
			// 调整边距
			if (indicatorView != null
					&& indexOfChild(indicatorView) != -1) {
				ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
				if (layoutParams != null
						&& layoutParams instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
					params.bottomMargin = floatBottomMargin;
					indicatorView.setLayoutParams(params);
				}
			}
		}
	}

	public void previousPage() {
		// Wraps around: with 5 pages, going back from 0 lands on 4, and nextPage going forward
		// from 4 lands on 0.
		int current = currentItem - 1;
		if (current < 0)
			current = getPageCount() - 1;
		setCurrentItem(current);
	}

	public void nextPage() {
		int current = currentItem + 1;
		if (current >= getPageCount()) {
			current = 0;
		}
		setCurrentItem(current);
	}

	public void setOnPagerChangedListener(PagerChangedListener l) {
		this.pagerChangedListener = l;
	}

	/**
	 * 设置轮播数据
	 * 
	 * @param adapter
	 *            轮播数据适配器
	 */
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		// The indicator is configured before the pager receives the adapter. The casts below
		// require indicatorView to match styleType, so setStyleType must come first.
		this.currentItem = 0;
		// 处理指示符显示
		if (styleType == StyleType.ADVANCED) {
			((CircleFlowIndicator) indicatorView)
					.setGetViewFlowListener(flowListener);
		} else {
			PagerIndicator pagerIndicator = (PagerIndicator) indicatorView;
			pagerIndicator.setCount(getPageCount());
			pagerIndicator.setIndex(currentItem);
		}
		indicatorView.setVisibility(getPageCount() > 1 ? View.VISIBLE
				: View.GONE);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentItem);

		// With a title strip and a dot indicator, the dots move to the right edge and the title
		// gets right padding about as wide as the indicator, so its text stops short of it.
		if (titleView != null && indicatorView instanceof PagerIndicator) {
			PagerIndicator pagerIndicator = (PagerIndicator) indicatorView;

			final int count = getPageCount();

			// Estimates the dot-row width from the 4dp and 7dp paddings: 3 pages give 3*2*4 + 7*4
			// = 52dp, in pixels. Past maxCount, the width is instead the measured text "n/n" from
			// a default Paint, plus 14dp.
			int width = count * 2 * verticalPadding + horizontalPadding
					* (count + 1);
			if (count > pagerIndicator.getMaxCount()) {
				String str = count + "/" + count;
				Paint paint = new Paint();
				width = (int) (paint.measureText(str) + 2 * TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
								displayMetrics));
			}
			titleView.setPadding(this.horizontalPadding, verticalPadding,
					width, verticalPadding);
			// 居右
			pagerIndicator.setIndicatorLocation(PagerIndicator.LOCATION_RIGHT);
		}
	}

	public void setCurrentItem(int index) {
		// Recorded before paging so that refreshIndicator sees the new position.
		currentItem = index;
		pager.setCurrentItem(index, 300);
	}

	/**
	 * 获取当前使用PagerView
	 * 
	 * @return {@link PagerView}
	 */
	public PagerView getPager() {
		return pager;
	}

	/**
	 * 获取当前使用 指示符
	 * 
	 * @return {@link View}
	 */
	public View getIndicatorView() {
		return indicatorView;
	}

	/**
	 * 获取 数据总数
	 * 
	 * @return int
	 */
	public int getPageCount() {
		// A LoopPagerAdapter reports its count through getRealCount(); any other adapter uses
		// getCount(). With no adapter the count is 0.
		if (adapter != null && adapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) adapter).getRealCount();
		} else if (adapter != null) {
			return adapter.getCount();
		}
		return 0;
	}

	/**
	 * 获取当前轮播数据适配器
	 * 
	 * @return adapter
	 */
	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
			titleView.invalidate();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean canScrollHorizontally(int direction) {
		// Uses the raw count of the pager's adapter, not getPageCount. For example, with 3 pages
		// at index 2, only a negative direction returns true here. Every other case defers to the
		// framework on API 14 and above, and returns false below that.
		if (pager != null && pager.getAdapter() != null) {
			int index = pager.getCurrentItem();
			int count = pager.getAdapter().getCount();
			if (count > 1 && index < count && index >= 0) {
				if (direction > 0 && index < (count - 1)) {
					return true;
				}

				if (direction < 0 && index > 0) {
					return true;
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				return super.canScrollHorizontally(direction);
			}
			return false;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean canScrollVertically(int direction) {
		// Defers to the framework on API 14 and above and reports no vertical scroll below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return super.canScrollVertically(direction);
		}
		return false;
	}
}
