/*
 * LinearLayout that creates TAB_COUNT tab views at construction and leaves building, binding and
 * styling each view to a subclass. setTabs binds data to the first views and hides the rest. Each
 * styling setter works on one tab by position, and its overload loops over all tabs. The selection
 * is kept in selectedIndex and copied to each view's selected state by updateSelection. Tab clicks
 * go through TabClickListener, which filters repeat clicks and reports a new selection to the
 * OnTabChangeListener.
 */
package com.tormelin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tormelin.os.ViewBackgrounds;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTabGroup<T extends View> extends LinearLayout {
	/**
	 * onTabChanged is called by TabClickListener after selectedIndex and the views' selected
	 * states are updated. onTabPreview has an empty default, so implementing it is optional.
	 */
	public abstract static class OnTabChangeListener {
		public abstract void onTabChanged(AbstractTabGroup tabGroup, int selectedIndex);

		public void onTabPreview(int selectedIndex) {
		}
	}

	/**
	 * 文字样式
	 */
	public enum TextStyle {
		NORMAL,
		/**
		 * 加粗
		 */
		BOLD,
		/**
		 * 斜体
		 */
		ITALIC,
		/**
		 * 加粗斜体
		 */
		BOLD_ITALIC
	}

	public enum Side {
		/**
		 * 左侧
		 */
		LEFT,
		/**
		 * 顶部
		 */
		TOP,
		/**
		 * 右侧
		 */
		RIGHT,
		/**
		 * 底部
		 */
		BOTTOM
	}

	/**
	 * Layout params that also carry text settings for one tab. The setters return this so calls
	 * can be chained.
	 */
	public static class TabLayoutParams extends LinearLayout.LayoutParams {
		public Side position = Side.TOP;
		public int textSize = 14;
		public TextStyle textStyle = TextStyle.NORMAL;

		@SuppressLint("NewApi")
		public TabLayoutParams() {
			// Copies createDefaultLayoutParams: WRAP_CONTENT width, MATCH_PARENT height,
			// vertically centered, weight 0.
			super(createDefaultLayoutParams());
		}

		public TabLayoutParams(int width, int height) {
			super(width, height);
		}

		public TabLayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		public TabLayoutParams setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		/**
		 * 设置文字在图片的位置，为null时使用LEFT
		 */
		public TabLayoutParams setPosition(Side position) {
			// A null argument gives LEFT, not the field's initial TOP.
			this.position = position == null ? Side.LEFT : position;
			return this;
		}

		/**
		 * 设置文字样式
		 */
		public TabLayoutParams setTextStyle(TextStyle textStyle) {
			this.textStyle = textStyle;
			return this;
		}
	}

	/**
	 * Tab的文字相对于图片的位置
	 */
	public enum VerticalPosition {
		/**
		 * 文字在图片的上方
		 */
		TOPPER,
		/**
		 * 文字在图片的下方
		 */
		LOWER
	}

	private static final int DEFAULT_TEXT_SIZE = 14;
	/**
	 * Number of tab views created up front. setTabs binds at most this many, and any extra Tab
	 * entries are ignored.
	 */
	public static final int TAB_COUNT = 6;
	private static final int CLICK_DELAY = 1000;
	/**
	 * Index into tabViews; it starts at 0 and is changed only by setSelectedTabIndex and
	 * TabClickListener.
	 */
	private int selectedIndex;
	/**
	 * Data from the last setTabs call; null until it is called.
	 */
	private Tab[] tabs;
	private OnTabChangeListener tabChangeListener;
	/**
	 * Shared by all tab listeners, so the repeat-click filter works across tabs, not per tab.
	 */
	private long lastClickTime;

	private boolean touchEnabled = true;

	public static class Tab {
		public String title;

		public Tab(String title) {
			super();
			this.title = title;
		}
	}

	public AbstractTabGroup(Context context) {
		this(context, null);
	}

	public abstract void setTabTextSize(T view, int tabTextSize);

	protected abstract void applyTabTitleColor(T view, ColorStateList colorStateList);

	public abstract void bindTab(T tabView, Tab tabData, int index);

	public abstract T createTab();

	public abstract void setTabGravity(T view, int tabGravity);

	/**
	 * Field initializers run only after the LinearLayout constructor returns, so any overridden
	 * method it calls sees this list as null; getTabCount and setSoundEffectsEnabled check for
	 * that.
	 */
	private List<T> tabViews = new ArrayList<T>(TAB_COUNT);
	private int pendingIndex = 0;

	public AbstractTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		selectedIndex = 0;

		addTabs();
	}

	/**
	 * 添加tab
	 */
	private void addTabs() {
		// Each view's id is set to its index, so the children use ids 0 to TAB_COUNT-1.
		for (int i = 0; i < TAB_COUNT; i++) {
			tabViews.add(createTab());
			tabViews.get(i).setId(i);
			addView(tabViews.get(i), createDefaultLayoutParams());
		}
	}

	/**
	 * tabs must not be null. With 4 tabs, views 0-3 are bound and visible and views 4-5 become
	 * GONE; unused views are never bound.
	 */
	public void setTabs(Tab... tabs) {
		this.tabs = tabs;
		int size = tabViews.size();
		for (int i = 0; i < size; i++) {
			if (i < tabs.length)
				bindTab(tabViews.get(i), tabs[i], i);
			tabViews.get(i).setVisibility(i < tabs.length ? View.VISIBLE : View.GONE);
		}
	}

	public void setTabTextSize(int position, int tabTextSize) {
		// A size of 0 or less, or a position outside 0 to size-1, changes nothing.
		if (tabTextSize <= 0 || getTabCount() <= 0)
			return;
		if (position < 0 || tabViews.size() <= position)
			return;
		setTabTextSize(tabViews.get(position), tabTextSize);
		// tabs is null before setTabs, so this check is skipped until then.
		if (tabs != null && position < tabs.length) {
		}
	}

	public void setTabTextSize(int tabTextSize) {
		if (tabTextSize <= 0 || getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++)
			setTabTextSize(i, tabTextSize);
	}

	public void setTabGravity(int tabGravity) {
		for (int i = 0; i < tabViews.size(); i++)
			setTabGravity(tabViews.get(i), tabGravity);
	}

	public void setTabTitleColorStateListResource(int position, int tabTitleColor) {
		setTabTitleColorStateList(position, getResources().getColorStateList(tabTitleColor));
	}

	public void setTabTitleColorStateListResource(int position, ColorStateList tabTitleColor) {
		setTabTitleColorStateList(position, tabTitleColor);
	}

	public void setTabTitleColorStateList(int position, ColorStateList tabTitleColor) {
		if (tabTitleColor == null || getTabCount() <= 0 || position < 0 || position >= tabViews.size() || tabViews.get(position) == null)
			return;
		applyTabTitleColor(tabViews.get(position), tabTitleColor);
	}

	public void setTabTitleColorStateList(ColorStateList tabTitleColor) {
		if (tabTitleColor == null || getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++)
			setTabTitleColorStateList(i, tabTitleColor);
	}

	public void setTabTitleColorStateListResource(int tabTitleColor) {
		setTabTitleColorStateList(getResources().getColorStateList(tabTitleColor));
	}

	public void setTabTitleColorStateListResource(ColorStateList tabTitleColor) {
		setTabTitleColorStateList(tabTitleColor);
	}

	public void setTabBackgroundResource(int position, int tabBackgroundResId) {
		if (getTabCount() <= 0)
			return;
		if (position < 0 || tabViews.size() <= position || tabViews.get(position) == null)
			return;
		tabViews.get(position).setBackgroundResource(tabBackgroundResId);
	}

	public void setTabBackgroundDrawable(int position, Drawable tabBackground) {
		if (getTabCount() <= 0)
			return;
		if (position < 0 || tabViews.size() <= position || tabViews.get(position) == null || tabBackground == null)
			return;
		// Each tab gets its own Drawable built from the shared constant state, so tabs do not
		// share one Drawable's bounds and state.
		ViewBackgrounds.setBackground(tabViews.get(position), tabBackground.getConstantState().newDrawable());
	}

	public void setTabBackgroundResource(int tabBackgroundResId) {
		if (getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++)
			setTabBackgroundResource(i, tabBackgroundResId);
	}

	public void setTabBackgroundDrawable(Drawable tabBackground) {
		if (getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++)
			setTabBackgroundDrawable(i, tabBackground);
	}

	@Override
	public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
		super.setSoundEffectsEnabled(soundEffectsEnabled);
		if (tabViews != null && tabViews.size() > 0) {
			for (int i = 0; i < tabViews.size(); i++) {
				if (tabViews.get(i) != null)
					tabViews.get(i).setSoundEffectsEnabled(soundEffectsEnabled);
			}
		}
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		return super.invalidateChildInParent(location, dirty);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setTabGap(int tabGap) {
		int count = tabViews.size();
		// The loop starts at 1 so the first tab gets no left margin; the gap only separates
		// neighbouring tabs.
		for (int i = 1; i < count; i++) {
			T tabView = tabViews.get(i);
			LayoutParams params = (LayoutParams) tabView.getLayoutParams();
			if (params != null) {
				params.leftMargin = tabGap;
				tabView.setLayoutParams(params);
			}
		}
	}

	public void setTabParams(int position, int tabWidth, int tabHeight, int tabWeight) {
		if (getTabCount() <= 0)
			return;
		if (position < 0 || tabViews.size() <= position || tabViews.get(position) == null)
			return;
		// The cast holds for params set by addTabs; a tab whose params were replaced with another
		// type makes this throw ClassCastException. The int weight is widened to float.
		TabLayoutParams params = (TabLayoutParams) tabViews.get(position).getLayoutParams();
		params.width = tabWidth;
		params.height = tabHeight;
		params.weight = tabWeight;
		tabViews.get(position).setLayoutParams(params);
	}

	public void setTabParams(int tabWidth, int tabHeight, int tabWeight) {
		if (getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++) {
			setTabParams(i, tabWidth, tabHeight, tabWeight);
		}
	}

	public void setTabPadding(int tabPaddingLeft, int tabPaddingTop, int tabPaddingRight, int tabPaddingBottom) {
		if (getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++) {
			setTabPadding(i, tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom);
		}
	}

	public void setTabPadding(int position, int tabPaddingLeft, int tabPaddingTop, int tabPaddingRight, int tabPaddingBottom) {
		if (getTabCount() <= 0)
			return;
		if (position < 0 || tabViews.size() <= position || tabViews.get(position) == null)
			return;
		// A value of -1 keeps that side's current padding; for example, (0, -1, 8, -1, 8) keeps
		// the left and right padding and sets top and bottom to 8.
		tabViews.get(position).setPadding(tabPaddingLeft == -1 ? tabViews.get(position).getPaddingLeft() : tabPaddingLeft, tabPaddingTop == -1 ? tabViews.get(position).getPaddingTop() : tabPaddingTop, tabPaddingRight == -1 ? tabViews.get(position).getPaddingRight() : tabPaddingRight, tabPaddingBottom == -1 ? tabViews.get(position).getPaddingBottom() : tabPaddingBottom);
	}

	public int getTabCount() {
		return tabViews != null ? tabViews.size() : 0;
	}

	public void setSelectedTabIndex(int index) {
		setSelectedTabIndex(index, true);
	}

	public void setSelectedTabIndex(int index, boolean performClick) {
		if (getTabCount() <= 0)
			return;
		if (index < 0 || tabViews.size() <= index || tabViews.get(index) == null)
			return;
		// The selection is stored and shown on the views before any click is simulated.
		selectedIndex = index;
		updateSelection();

		if (performClick)
			tabViews.get(selectedIndex).performClick();
		else
			new TabClickListener(false).onClick(tabViews.get(index));
	}

	public int getSelectedTabIndex() {
		return selectedIndex;
	}

	public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
		setOnTabChangeListener(tabChangeListener, -1);
	}

	public void setOnTabChangeListener(OnTabChangeListener tabChangeListener, int position) {
		this.tabChangeListener = tabChangeListener;
		if (getTabCount() <= 0)
			return;
		for (T tabView : tabViews) {
			if (tabView != null)
				tabView.setOnClickListener(tabChangeListener != null ? new TabClickListener(true) : null);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When touchEnabled is false every event is reported as consumed and never reaches the
		// tabs.
		return touchEnabled ? super.dispatchTouchEvent(ev) : true;
	}

	private class TabClickListener implements OnClickListener {
		private boolean notifyChange;

		public TabClickListener(boolean notifyChange) {
			super();
			this.notifyChange = notifyChange;
		}

		@Override
		public void onClick(View v) {
			// Example: after a handled click at 1000 ms, a click at 1080 ms is dropped and
			// lastClickTime stays 1000; a click at 1150 ms passes. The first click always passes,
			// since lastClickTime starts at 0.
			long time = System.currentTimeMillis();
			// 100ms内的重复点击忽略
			if (time - lastClickTime <= 100L)
				return;
			if (tabChangeListener != null && notifyChange) {
				// indexOf finds the clicked view in the list; a view not in it gives -1 and is
				// ignored, as is a click on the tab already selected.
				int index = tabViews.indexOf(v);
				if (index > -1 && index != selectedIndex) {
					selectedIndex = index;
					updateSelection();
					tabChangeListener.onTabChanged(AbstractTabGroup.this, selectedIndex);
				}
			}
			lastClickTime = time;
		}

	}

	/**
	 * Makes only the view at selectedIndex selected, so its state drawables and colors show it as
	 * the current tab.
	 */
	private void updateSelection() {
		if (getTabCount() <= 0)
			return;
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) != null)
				tabViews.get(i).setSelected(i == selectedIndex);
		}
	}

	private static TabLayoutParams createDefaultLayoutParams() {
		// WRAP_CONTENT width with weight 0 sizes each tab to its content until setTabParams gives
		// a weight or width.
		TabLayoutParams lp = new TabLayoutParams(TabLayoutParams.WRAP_CONTENT, TabLayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.weight = 0;
		return lp;
	}

}
