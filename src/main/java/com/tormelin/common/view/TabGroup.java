/*
 * Builds a horizontal tab bar: a FrameLayout holding a LinearLayoutCompat row of six inflated
 * TabView slots and, when canAnimate allows, an indicator ImageView that is slid with a
 * TranslateAnimation. setTabs binds Tab data into the slots and hides slots that get no data,
 * while the many setters style one slot or loop over every slot. Clicks go through
 * TabClickListener, which debounces, updates selectedIndex and indicatorIndex, refreshes the
 * selected states and posts MSG_TAB_CHANGED to a main-looper Handler that calls the
 * OnTabChangeListener. The public setters, the click listener and the handler all share
 * selectedIndex, indicatorIndex, listenerIndex, the disabled set and lastClickTime.
 */
package com.tormelin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.R;
import com.tormelin.home.Changdu;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.util.AppUtil;

import java.util.HashSet;

public class TabGroup extends FrameLayout {

	/**
	 * Number of TabView slots that initDefaultTabs inflates; setTabs can bind at most this many
	 * tabs.
	 */
	public final static int DEFAULT_TAB_COUNT = 6;
	public static enum TextStyle {
		NORMAL,
		BOLD,
		ITALIC,
		BOLD_ITALIC
	}
	
	public static enum DrawablePosition {
		LEFT,
		TOP,
		RIGHT,
		BOTTOM
	}
	
	public static enum TabLevel {
	    TOPPER, // 第1级别Tab
	    LOWER   // 第2级别Tab
	}
	
	/**
	 * Indicator slide duration in milliseconds; it drops to 0 when a caller turns animation off.
	 */
	private static final int ANIMATION_DURATION = 200;

	private static final int DEFAULT_TEXT_SIZE = 14;
	
	private final static int MSG_TAB_CHANGED = 1000;
	
	private final static int MSG_TAB_RESELECT = 1010;
	
	private final static int MSG_TAB_RESET = 1020;
	
	/**
	 * Slot index shown as selected by updateSelection; it starts at 0 and is not changed by clicks
	 * on the listenerIndex slot.
	 */
	private int selectedIndex;
	
	private LinearLayoutCompat tabContainer;
	private Tab[] tabs;
	private TabView[] tabViews;

	private int topMargin = 0;
	
	/**
	 * Time of the last handled click, used by TabClickListener to ignore clicks within 1200 ms
	 * when animation is supported.
	 */
	private long lastClickTime;

	/**
	 * When false, dispatchTouchEvent swallows every touch, so no tab can be pressed.
	 */
	private boolean clickable = true;
	
	/**
	 * Count of slots whose visibility is not VISIBLE; it is recomputed only by setTabVisibility
	 * and is subtracted from the slot count in computeTabWidth.
	 */
	private int hiddenTabCount;
	
	public void setClickableByUser(boolean flag) {
		clickable = flag;
	}
	
	public TabGroup(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TabGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/**
	 * Order matters: tabWidth must exist before createIndicator sizes the indicator, and the
	 * indicator is added before the tab row, so FrameLayout draws it underneath the tabs.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		animate = true;
		selectedIndex = 0;
		// At this point tabs is still null, so computeTabWidth divides by 4; for example, a
		// 1080-pixel short screen edge gives 270.
		tabWidth = computeTabWidth(context);
		if (canAnimate())
			indicator = createIndicator(context);
		tabContainer = initDefaultTabs();
	}

	/**
	 * The value is also kept in topMargin, which createTabs applies to the row it builds.
	 */
	public void setTopMargin(int marginTop) {
		this.topMargin = marginTop;
		LayoutParams lp = (LayoutParams) tabContainer.getLayoutParams();
		lp.topMargin = topMargin;
		tabContainer.setLayoutParams(lp);
	}

	public void setBottomMargin(int marginBootom) {
		LayoutParams lp = (LayoutParams) tabContainer.getLayoutParams();
		lp.bottomMargin = marginBootom;
		tabContainer.setLayoutParams(lp);
	}
	
	/**
	 * Only tabViews.length (6) slots are bound. Slots with no matching Tab are set to GONE by
	 * bindTab. This also drops the disabled set, so tabs disabled earlier become enabled again.
	 */
	public void setTabs(Tab... tabs) {
		this.tabs = tabs;
		int length = tabViews.length;
		for (int i = 0; i < length; i++)
			bindTab(i);

		if (disabledTabs != null) {
			disabledTabs.clear();
			disabledTabs = null;
		}
	}

	/**
	 * Indices are only recorded here; slot appearance is untouched. A click on a disabled index
	 * keeps the current selection, but the listener is still told through MSG_TAB_CHANGED.
	 */
	public void disableTabs(int... tabIndexArray) {
		if (tabIndexArray == null || tabIndexArray.length <= 0) 
			return;
		if (disabledTabs == null)
			disabledTabs = new HashSet<Integer>();
		for (int i = 0; i < tabIndexArray.length; i++) 
			disabledTabs.add(tabIndexArray[i]);
	}

	/**
	 * INVISIBLE and GONE both count as hidden. For example, with 2 of 6 slots hidden on a
	 * 1080-pixel short edge, tabWidth becomes 1080 / 4 = 270.
	 */
	public void setTabVisibility(int index, int visibility) {
		if (getTabCount() <= 0 || index < 0 || tabViews.length <= index)
			return;
		tabViews[index].setVisibility(visibility);
		hiddenTabCount = 0;
		for (View view : tabViews) {
			if (view == null)
				continue;
			if (view.getVisibility() != View.VISIBLE)
				++hiddenTabCount;
		}
		updateTabWidth();
	}
	
	/**
	 * 设置单个tab drawable
	 * @param pos
	 * @param drawableId
	 */
	public void setTabCompoundDrawable(int index, DrawablePosition pos, int drawableId) {
		if (getTabCount() <= 0 || index < 0 || tabViews.length <= index || drawableId <= 0) 
			return;
		tabViews[index].setTabCompoundDrawable(pos, drawableId);
	}
	
	/**
	 * 设置单个tab大小
	 * @param index
	 * @param size
	 */
	public void setTabTextSize(int index, int size) {
		if (size <= 0 || getTabCount() <= 0 || index < 0
				|| tabViews.length <= index)
			return;
		tabViews[index].setTabTextSize(size);
		// Also stores the size in the Tab's params, so a later bindTab of this slot reapplies it
		// instead of the old size.
		if (tabs != null && index < tabs.length && tabs[index].params != null)
			tabs[index].params.textSize = size;
	}
	
	/**
	 * 设置所有tab大小
	 * @param size
	 */
	public void setTabTextSize(int size) {
		if (size <= 0 || getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabTextSize(index, size);
	}
	
	/**
	 * 设置单个tab样式
	 * @param index
	 * @param style
	 */
	public void setTabTextStyle(int index, TextStyle style) {
		if (style == null || getTabCount() <= 0 || index < 0
				|| tabViews.length <= index || tabViews[index] == null)
			return;
		tabViews[index].setTabTextStyle(style);
		// The style is kept in the Tab's params for the same reason, so rebinding preserves it.
		if (tabs != null && index < tabs.length && tabs[index].params != null)
			tabs[index].params.textStyle = style;
	}
	
	/**
	 * 设置所有tab样式
	 * @param style
	 */
	public void setTabTextStyle(TextStyle style) {
		if (style == null || getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabTextStyle(index, style);
	}
	
	/**
	 * 设置单个tab颜色
	 * @param index
	 * @param resid
	 */
	public void setTabTitleColorStateListResource(int index, int resid) {
		setTabTitleColorStateList(index, getResources().getColorStateList(resid));
	}
	
	/**
	 * 设置单个tab字体颜色
	 * @param index
	 * @param sl
	 */
	public void setTabTitleColorStateListResource(int index, ColorStateList sl) {
		setTabTitleColorStateList(index, sl);
	}
	
	/**
	 * 设置单个tab字体颜色
	 * @param index
	 * @param sl
	 */
	public void setTabTitleColorStateList(int index, ColorStateList sl) {
		if (sl == null || getTabCount() <= 0 || index < 0
				|| index >= tabViews.length || tabViews[index] == null)
			return;
		tabViews[index].setTabTitleColorStateList(sl);
	}

	/**
	 * 设置所有tab字体颜色
	 * @param sl
	 */
	public void setTabTitleColorStateList(ColorStateList sl) {
		if (sl == null || getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabTitleColorStateList(index, sl);
	}
	
	/**
	 * 设置所有tab字体颜色
	 * @param resid
	 */
	public void setTabTitleColorStateListResource(int resid) {
		setTabTitleColorStateList(getResources().getColorStateList(resid));
	}
	
	/**
	 * 设置所有tab字体颜色
	 * @param sl
	 */
	public void setTabTitleColorStateListResource(ColorStateList sl) {
		 setTabTitleColorStateList(sl);
	}
	
	/**
	 * 设置单个tab背景图片
	 * @param index
	 * @param resid
	 */
	public void setTabBackgroundResource(int index, int resid) {
		if (getTabCount() <= 0 || index < 0
				|| tabViews.length <= index || tabViews[index] == null)
			return;
		tabViews[index].setBackgroundResource(resid);
	}
	
	/**
	 * 设置单个tab背景图片
	 * @param index
	 * @param drawable
	 */
	public void setTabBackgroundDrawable(int index, Drawable drawable) {
		if (getTabCount() <= 0 || index < 0
				|| tabViews.length <= index || tabViews[index] == null)
			return;
		// Builds a separate Drawable instance from the shared constant state for each slot,
		// because a single Drawable can act as the background of only one view at a time.
		ViewBackgrounds.setBackground(tabViews[index], drawable.getConstantState().newDrawable());
	}
	
	/**
	 * 设置所有tab背景图片
	 * @param resid
	 */
	public void setTabBackgroundResource(int resid) {
		if (getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabBackgroundResource(index, resid);
	}
	
	/**
	 * 设置所有tab背景图片
	 * @param drawable
	 */
	public void setTabBackgroundDrawable(Drawable drawable) {
		if (getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabBackgroundDrawable(index, drawable);
	}
	
	/**
	 * 设置点击声音
	 */
	@Override
	public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
		super.setSoundEffectsEnabled(soundEffectsEnabled);
		// tabViews is null until init has created the slots, so this check covers calls made
		// before then.
		if (tabViews != null && tabViews.length > 0) {
			for (int i = 0; i < tabViews.length; i++) {
				if (tabViews[i] != null)
					tabViews[i].setSoundEffectsEnabled(soundEffectsEnabled);
			}
		}
	}
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect r) {
		return super.invalidateChildInParent(location, r);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setTabDividerResource(int resId) {
		setTabDividerResource(resId, 3);
	}
	/**
	 * 设置tab之间的间隙
	 * @param gap
	 */
	public void setTabGap(int gap) {
        // The loop starts at 1, so the first slot gets no leading margin and each later slot is
        // pushed right by gap pixels.
        int len = tabViews.length;
        for (int i = 1; i < len; i++) {
            TabView v = tabViews[i];
            LinearLayoutCompat.LayoutParams layoutPara = (LinearLayoutCompat.LayoutParams) v.getLayoutParams();
            if (layoutPara != null) { 
                layoutPara.leftMargin = gap;
                v.setLayoutParams(layoutPara);
            }
        }
	}
	
	public void setTabDividerResource(int resId, int padding) {
		tabContainer.setDividerDrawable(getResources().getDrawable(resId));
		// 2: show dividers between tabs
		tabContainer.setShowDividers(2);
		tabContainer.setDividerPadding(padding);
	}
	
	public void setTabDividerDrawable(Drawable drawable, int padding) {
		tabContainer.setDividerDrawable(drawable);
		// 2 is the same show-dividers-in-the-middle mode used by setTabDividerResource.
		tabContainer.setShowDividers(2);
	}
	
	public void setTabParams(int index, int width, int height, int weight) {
		if (getTabCount() <= 0 || index < 0
				|| tabViews.length <= index || tabViews[index] == null)
			return;
		// The cast relies on the slot's layout params being a TabParams, which is true of the
		// params created by createDefaultParams.
		TabParams lp = (TabParams) tabViews[index].getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.weight = weight;
		tabViews[index].setLayoutParams(lp);
	}
	
	public void setTabParams(int width, int height, int weight) {
		// The row height is set before the empty check, so it changes even when there are no
		// slots; the int weight is widened to float for each slot.
		ViewGroup.LayoutParams lp = tabContainer.getLayoutParams();
		lp.height = height;
		tabContainer.setLayoutParams(lp);

		if (getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabParams(index, width, height, weight);
	}

	/**
	 * 设置tab内边距
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		if (getTabCount() <= 0)
			return;
		for (int index = 0; index < tabViews.length; ++index) 
			setTabPadding(index, left, top, right, bottom);
	}
	
	/**
	 * 设置tab内边距
	 * @param index 第index个tab
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setTabPadding(int index, int left, int top, int right, int bottom) {
		if (getTabCount() <= 0 || index < 0
				|| tabViews.length <= index || tabViews[index] == null)
			return;
		
		// Passing -1 for a side keeps that slot's current padding; for example, (-1, 8, -1, 8)
		// only changes the top and bottom padding.
		tabViews[index].setPadding(
				left == -1 ? tabViews[index].getPaddingLeft() : left, 
				top == -1 ? tabViews[index].getPaddingTop() : top, 
				right == -1 ? tabViews[index].getPaddingRight() : right, 
				bottom == -1 ? tabViews[index].getPaddingBottom() : bottom);
	}

	/**
	 * 获取当前tab数量
	 * @return
	 */
	public int getTabCount() {
		// Counts slots, not bound tabs, so it is 6 once init has run, no matter how many Tabs were
		// set.
		return tabViews != null ? tabViews.length : 0;
	}
	
	/**
	 * 获取第index个View
	 * @param index
	 * @return
	 */
	public View getTab(int index) {
		return  (getTabCount() <= 0 || index < 0
				|| tabViews.length <= index) ? null : tabViews[index];
	}
	
	/**
	 * 设置文字与图片间隙
	 * @param padding
	 */
	public void setTabCompoundPadding(int padding) {
		if (getTabCount() <= 0)
			return;
		
		for ( View view : tabViews ) {
			if (view != null &&  view instanceof TabView) {
				((TabView)view).setCompoundDrawablePadding(padding);
			}
		}
	}
	/**
	 * 设置当前选中tab位置
	 * @param index
	 */
	public void setSelectedTabIndex(int index) {
		setSelectedTabIndex(index, true);
	}
	
	/**
	 * 设置当前选中tab位置，带控制是否显示动画
	 * @param index
	 * @param animOpen
	 */
	public void setSelectedTabIndex(int index, boolean animOpen) {
		setSelectedTabIndex(index, true, animOpen);
	}

	/**
	 * 设置当前选中tab位置，带控制是否回调和动画
	 */
	public void setSelectedTabIndex(int index, boolean performClick, boolean animOpen) {
		if (getTabCount() <= 0 || index < 0 || tabViews.length <= index || tabViews[index] == null)
			return;

		// This flag applies only to the next indicator move; animateIndicatorTo sets it back to
		// true afterwards.
		animate = animOpen;
		if (performClick)
			tabViews[index].performClick();
		else
			new TabClickListener(false).onClick(tabViews[index]);
	}
	
	/**
	 * 获取当前选中tab位置
	 */
	public int getSelectedTabIndex() {
		return selectedIndex;
	}
	
    OnTabChangeListener listener;
    
    /**
     * Slot index the indicator or selection last moved to; it starts at -1 so the first click on
     * any slot counts as a change and not as a repeat click.
     */
    private int indicatorIndex = -1;
    
    /**
     * Pixel x where the indicator animation last ended; it is used as the starting point of the
     * next slide.
     */
    private int indicatorOffset;
    
    private ImageView indicator;
    
    private HashSet<Integer> disabledTabs;
    
    /**
     * Slot index that notifies the listener but never becomes selected; -1 means no such slot.
     */
    private int listenerIndex = -1;
    
    private boolean animate;
    
    /**
     * While true, TabClickListener ignores every click.
     */
    boolean locked;
    
    /**
     * 设置tab切换监听
     * @param listener
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
    	setOnTabChangeListener(listener, -1);
    }
    
    /**
     * 设置tab切换监听
     * @param listener
     * @param index
     */
    public void setOnTabChangeListener(OnTabChangeListener listener,
    		int index) {
    	// Every slot gets a fresh notifying TabClickListener; a null listener removes the click
    	// listeners from all slots.
    	this.listener = listener;
    	listenerIndex = index;

		if (getTabCount() <= 0)
			return;
		for (View view : tabViews) 
			if (view != null)
				view.setOnClickListener(listener != null ? 
						new TabClickListener(true) : null);
    }
	
    public void setClickAgainListener(ClickAgainListener listener) {
    	clickAgainListener = listener;
    }

    /**
     * The Handler is bound to the main looper, so onTabChanged runs on the UI thread after the
     * click handling has returned. MSG_TAB_RESET expects arg1 as the index, obj as a Boolean
     * performClick and arg2 == 1 to animate.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
	    	@Override
	    	public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_TAB_CHANGED: 
						// Any exception from the listener is printed and swallowed so it cannot
						// leave the message loop.
						try {
							listener.onTabChanged(TabGroup.this, msg.arg1);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						return;

					case MSG_TAB_RESELECT:
						return;
					case MSG_TAB_RESET: {
						if (getTabCount() > 0) {
							setSelectedTabIndex(msg.arg1, (boolean)msg.obj, msg.arg2 == 1);
						}
						return;
					}
				}
			}
		};
	
	    /**
	     * Width of one slot in pixels, taken from the short screen edge divided by the visible
	     * slot count. It sizes the indicator and is the fallback x for index * tabWidth.
	     */
	    private int tabWidth;
	    
	    private ClickAgainListener clickAgainListener;

    private void applyTextStyle(Button tab, TextStyle textStyle) {
    	if (tab == null || textStyle == null)
    		return;
    	
    	switch (textStyle) {
		case BOLD:
			// A null typeface with a style picks the default font family in that style.
			tab.setTypeface(null, Typeface.BOLD);
			break;

		case ITALIC:
			tab.setTypeface(null, Typeface.ITALIC);
			break;

		case BOLD_ITALIC:
			tab.setTypeface(null, Typeface.BOLD_ITALIC);
			break;
			
		case NORMAL:
		default:
			tab.setTypeface(null, Typeface.NORMAL);
			break;
		}
    }
    
    private void applyDrawable(Button tab, DrawablePosition pos, int drawableId) {
    	if (drawableId <= 0 || tab == null)
    		return;
    	
    	// With no position, the drawable goes on top. Each case clears the other three sides.
    	if (pos == null)
    		pos = DrawablePosition.TOP;
    	switch (pos) {
    	case LEFT:
    		tab.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    		break;
    	case RIGHT:
    		tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    		break;
    	case BOTTOM:
    		tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableId);
    		break;
		case TOP:
		default:
			tab.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		}
    }
    
    /**
     * 刷新tab选中状态
     */
    private void updateSelection() {
        if (getTabCount() <= 0)
          return;
        for (int index = 0; index < tabViews.length; ++index) {
		      if (tabViews[index] != null)
		    	  tabViews[index].setSelected(index == selectedIndex);
        }
    }

    /**
     * 动画效果
     * @param index
     */
    private void animateIndicatorTo(int index) {
      // Returns early when the target is already the indicator slot, when animation is
      // unsupported, or when the target is disabled.
      if (index == indicatorIndex || !canAnimate() || isTabDisabled(index))
        return;
      int[] toPos = new int[2];
      if (tabViews != null && index >= 0 && index < tabViews.length)
    	  tabViews[index].getLocationOnScreen(toPos);
      // Uses the slot's screen x unless the index is 0 or no location was obtained (x == 0), in
      // which case it uses index * tabWidth. For example, with tabWidth 270 and index 3 at x 0,
      // the target is 810.
      int translateTo = (toPos == null || index == 0 || toPos[0] == 0)
          ? index * tabWidth
          : toPos[0];
      TranslateAnimation ta = new TranslateAnimation(
    		  TranslateAnimation.ABSOLUTE, indicatorOffset, 
    		  TranslateAnimation.ABSOLUTE, translateTo,
    		  TranslateAnimation.RELATIVE_TO_SELF, 0,
    		  TranslateAnimation.RELATIVE_TO_SELF, 0);
      // Fill-after keeps the indicator at the end position, because a TranslateAnimation moves
      // only the drawing and not the view.
      ta.setFillAfter(true);
      ta.setDuration(animate ? ANIMATION_DURATION : 0);
      ta.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
          indicatorIndex = index;
          // When the animation ends, the offset is reset to the grid position index * tabWidth and
          // the listener is notified. So with animation, the callback comes from here and not from
          // TabClickListener.
          indicatorOffset = index * tabWidth;
          updateSelection();
          if (listener != null) {
        	  handler.sendMessage(handler.obtainMessage(MSG_TAB_CHANGED, indicatorIndex, 0));
          }
        }

        public void onAnimationRepeat(Animation animation) {}

        public void onAnimationStart(Animation animation) {}
      });
      indicator.startAnimation(ta);
      // These are set at once, so a second click during the slide starts from the target instead
      // of from the old position.
      indicatorIndex = index;
      indicatorOffset = translateTo;
      animate = true;
    }
    
    // Used on htc devices to move the indicator to the current position
    // without animation.
    private void scrollIndicatorInstant() {
        // Moves the indicator to indicatorIndex with a 0 ms animation and leaves indicatorOffset
        // unchanged. TabClickListener calls it only for clicks on disabled tabs on one device
        // model.
        if (!canAnimate() || isTabDisabled(indicatorIndex))
            return;
        int loc[] = new int[2];
        if (tabViews != null && indicatorIndex >= 0 && indicatorIndex < tabViews.length)
        	tabViews[indicatorIndex].getLocationOnScreen(loc);
        int translateTo = (loc == null || indicatorIndex == 0 ||
                           loc[0] == 0)
          ? indicatorIndex * tabWidth
          : loc[0];
        TranslateAnimation ta = new TranslateAnimation(
        		TranslateAnimation.ABSOLUTE, indicatorOffset, 
        		TranslateAnimation.ABSOLUTE, translateTo,
        		TranslateAnimation.RELATIVE_TO_SELF, 0,
        		TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setFillAfter(true);
        ta.setDuration(0);
        indicator.startAnimation(ta);
    }

    /**
     * 由view id获取tab位置
     * @param index
     * @return
     */
    private int getTabIndex(int index) {
    	// The slot ids are set to their slot index in initDefaultTabs and createTabView, so the
    	// view id is already the index.
    	return index;
    }
    
    private int computeTabWidth(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses 4 slots before any tabs are set, and afterwards the slot count minus
        // hiddenTabCount. The smaller screen dimension is used, so rotation does not change the
        // result.
        int count = tabs == null ? 4 : tabViews.length;
        int width = (dm.widthPixels < dm.heightPixels  ? dm.widthPixels : dm.heightPixels);
        return width / (count - hiddenTabCount);
    }
    
    private ImageView createIndicator(Context context) {
        ImageView indicator = new ImageView(context);
        indicator.setScaleType(ImageView.ScaleType.FIT_XY);
        // The indicator starts hidden and is sized to one tab width at full height.
        indicator.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(indicator, lp);
        return indicator;
      }

    
    private void updateTabWidth() {
    	tabWidth = computeTabWidth(getContext());
	}
    
    public void setLayoutGravity(int gravity) {
    	if (tabContainer != null) {
			tabContainer.setGravity(gravity);
			LayoutParams layoutPara = (LayoutParams) tabContainer.getLayoutParams();
			if (layoutPara != null) { 
				layoutPara.gravity = gravity;
				tabContainer.setLayoutParams(layoutPara);
			}
		}

		if (tabViews != null) {
			for (TabView v : tabViews) {
				LinearLayoutCompat.LayoutParams layoutPara = (LinearLayoutCompat.LayoutParams) v
						.getLayoutParams();
				if (layoutPara != null) {
					// Each slot's height is also switched to WRAP_CONTENT so the gravity can place
					// it vertically within the row.
					layoutPara.height = LayoutParams.WRAP_CONTENT;
					layoutPara.gravity = gravity;
					v.setLayoutParams(layoutPara);
				}
			}
		}
    }
    
    public static class Tab {
    	public CharSequence title;
    	/**
    	 * A resource id for the tab's compound drawable. bindTab uses it only when drawable is
    	 * null.
    	 */
    	public int imgId;
    	public TabParams params;
    	public Drawable drawable;
    	public boolean showRed = false;
    	
    	public Tab(CharSequence title, int imgId, TabParams params) {
    		super();
			this.title = title;
			this.imgId = imgId;
			this.params = params;
    	}

    	public Tab(CharSequence title, Drawable drawable, TabParams params) {
    		super();
    		this.title = title;
    		this.drawable = drawable;
    		this.params = params;
    	}

    	public Tab(CharSequence title) {
			this(title, 0);
		}
		
		public Tab(CharSequence title, int imgId) {
			this(title, imgId, null);
		}

		public Tab(CharSequence title, Drawable drawable) {
			this(title, drawable, null);
		}
		
		public Tab setParams(TabParams params) {
			this.params = params;
			return this;
		}
		
		public void setShowRed(boolean isShowRed) {
			this.showRed = isShowRed;
		}
		
		@Override
		public String toString() {
			return "Tab [title=" + title + ", imgId=" + imgId + ", params="
					+ params + ", isShowRed=" + showRed + "]";
		}
    }
    
	public static class TabParams extends LinearLayoutCompat.LayoutParams {
		/**
		 * Used by bindTab for where the icon goes; this default is TOP, but
		 * setDrawablePosition(null) gives LEFT.
		 */
		public DrawablePosition drawablePosition = DrawablePosition.TOP;
		public int textSize = DEFAULT_TEXT_SIZE;
		public TextStyle textStyle = TextStyle.NORMAL;
		
		@SuppressLint("NewApi")
		public TabParams() {
			// Copies the width, height, gravity and weight of a fresh default TabParams into this
			// one.
			super(createDefaultParams());
		}

		public TabParams(int width, int height) {
			super(width, height);
		}
		
		public TabParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		public TabParams setTextSize(int size) {
			textSize = size;
			return this;
		}
		
		public TabParams setDrawablePosition(DrawablePosition pos) {
			drawablePosition = pos == null ? DrawablePosition.LEFT : pos;
			return this;
		}
		
		public TabParams setTextStyle(TextStyle style) {
			textStyle = style;
			return this;
		}
	}
    
    public static abstract class OnTabChangeListener {
    	/**
    	 * Called with the current selectedIndex before the selection state is refreshed. For the
    	 * listenerIndex slot, this is the previously selected index, not the clicked one.
    	 */
    	public void onPrepare(int index) {
    		
    	}
    	
    	/**
    	 * Receives the clicked slot index, even for disabled slots and for the listenerIndex slot.
    	 */
    	public abstract void onTabChanged(TabGroup tabHost, int index);
    }
    
    public static interface ClickAgainListener {
    	
    	/**
    	 * 第二次点击当前tab页时调用
    	 * @param tabHost
    	 * @param currentIndex
    	 */
    	public void onTabClickAgain(TabGroup tabHost, int currentIndex);
    	
    }
    
    private boolean isTabDisabled(int index) {
    	return disabledTabs != null && disabledTabs.contains(index);
    }
    
    /**
     * Subclasses return true to get the sliding indicator and the 1200 ms click debounce; here
     * both are off.
     */
    protected boolean canAnimate() {
    	return false;
    }

	private class TabClickListener implements OnClickListener {

		/**
		 * When false, the click changes the selection but calls neither onPrepare, onTabChanged
		 * nor onTabClickAgain.
		 */
		private boolean notifyListener = false;
		public TabClickListener(boolean notifyListener) {
			this.notifyListener = notifyListener;
		}
		@Override
		public void onClick(View v) {
			if(locked) return;
			long time = System.currentTimeMillis();
	        // The click is handled when 1200 ms have passed since the last handled click, or at
	        // any time when canAnimate is false.
	        if (time - lastClickTime > 1200 || !canAnimate()) {
	        	int index = getTabIndex(v.getId());
	        	// A click on the slot that already holds the indicator only notifies the
	        	// click-again listener with selectedIndex, and the selection stays as it is.
	        	if(index == indicatorIndex) {
	        		if (!locked && clickAgainListener != null && notifyListener) {
	        			clickAgainListener.onTabClickAgain(TabGroup.this, selectedIndex);
	        			if (index != listenerIndex)
	        				updateSelection();
	        		}
	        		lastClickTime = time;
	        		return;
	        	}
	        	// When the context is a Changdu instance and AppUtil.hasDelegateFlags returns
	        	// false, the click is dropped before any state changes.
	        	if (getContext() instanceof Changdu && ! AppUtil.hasDelegateFlags(4689, 500))
					return;
	        	
	        	if (isTabDisabled(index)) {
	                if ( isHtcDevice() ) scrollIndicatorInstant();
	        	} else {
	            	// Clicks on listenerIndex leave selectedIndex and indicatorIndex alone. For
	            	// example, with listenerIndex 2 and slot 0 selected, clicking slot 2 calls
	            	// onPrepare(0), keeps slot 0 selected and posts MSG_TAB_CHANGED with 2.
	            	if (index != listenerIndex)
	            		selectedIndex = index;
	            	
	            	if (listener != null && notifyListener) {
	            		listener.onPrepare(selectedIndex);
	            	}
	            	
	              	if (index != listenerIndex)
	                	updateSelection();

	              	// With animation, the listener is notified from the animation end instead of
	              	// below, and lastClickTime is not updated here.
	              	if (canAnimate()) {
	              		animateIndicatorTo(selectedIndex);
	              		return;
	              	}
	              	
	            	if (index != listenerIndex)
	            		indicatorIndex = index;
	        	}
	        	
	            // Call back to onTabChanged() through the handler.
	        	if (listener != null && notifyListener) {
	        		handler.sendMessage(handler.obtainMessage(MSG_TAB_CHANGED, index, 0, null));
	        	}
	        	lastClickTime = time;
	        }
		}
		
	}
    /**
     * 是否是htc手机
     * @return
     */
    private boolean isHtcDevice() {
        String deviceName = Build.MODEL;
        // Checks Build.MODEL against a fixed model prefix; an empty or null model returns false.
        return (!TextUtils.isEmpty(deviceName) &&
                deviceName.startsWith("HTC 802"));
      }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true reports the touch as handled, so neither this group nor its tabs react to
		// it.
		if (!clickable)
			return true;
		else
			return super.dispatchTouchEvent(ev);
	}

	public void setTabRedPoint(int index, boolean visible, Drawable drawable) {
		
		// No bounds or null checks are done here: setTabs must have run, and index must be valid
		// in both tabs and tabViews.
		tabs[index].setShowRed(visible);
		tabViews[index].setTabRedPoint(drawable);
		// The container is asked to re-measure after the marker changes.
		tabContainer.requestLayout();
	}
	
	private LinearLayoutCompat initDefaultTabs() {
		LinearLayoutCompat layout = new LinearLayoutCompat(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayoutCompat.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(layout, lp);
		
		// Always creates six slots, whatever the later tab count; slots with no Tab are later set
		// to GONE by bindTab.
		tabViews = new TabView[DEFAULT_TAB_COUNT];
		for (int i = 0; i < DEFAULT_TAB_COUNT; ++i) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_group_item, null);
			tabViews[i] = (TabView) view;
			// Setting the id to the slot index lets getTabIndex turn a clicked view back into its
			// slot.
			tabViews[i].setId(i);
			layout.addView(tabViews[i], createDefaultParams());
		}
		return layout;
	}

	public TabView createTabView(int index) {
		TabView tabView = null;
		// Returns null when no tabs are set or the index is outside them.
		if (tabs != null && index >= 0 && index < tabs.length) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_group_item, null);
			tabView = (TabView) view;
			tabView.setId(index);
		}
		return tabView;
	}

	public void bindTab(int index) {
		// tabs must be non-null; slots past tabs.length are set to GONE and left unbound.
		boolean hasTab = index < tabs.length;
		tabViews[index].setVisibility(hasTab ? View.VISIBLE : View.GONE);
		if (hasTab) {
			tabViews[index].setTitle(tabs[index].title);
			
			// An explicit Drawable wins over imgId; a Tab without params passes a null position to
			// the TabView.
			if (tabs[index].drawable != null) {
				tabViews[index].setTabCompoundDrawable(tabs[index].params == null ? null : tabs[index].params.drawablePosition, tabs[index].drawable);
			} else {
				tabViews[index].setTabCompoundDrawable(tabs[index].params == null ? null : tabs[index].params.drawablePosition, tabs[index].imgId);
			}
			// Text size and style are only applied when params exist, so otherwise the slot keeps
			// the size and style it had before.
			if (tabs[index].params != null) {
			    tabViews[index].setTabTextSize(tabs[index].params.textSize);
			    tabViews[index].setTabTextStyle(tabs[index].params.textStyle);
			}
		}
	}
	
	private LinearLayoutCompat createTabs() {
		LinearLayoutCompat layout = new LinearLayoutCompat(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayoutCompat.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.topMargin = topMargin;
		addView(layout, lp);
		
		// Unlike initDefaultTabs, this sizes tabViews to tabs.length, gives missing params a
		// default, and leaves null Tabs as null slots.
		if (tabs != null && tabs.length > 0) {
			tabViews = new TabView[tabs.length];
			for (int i = 0; i < tabs.length; ++i) {
				if (tabs[i] != null) {
					if (tabs[i].params == null)
						tabs[i].params = createDefaultParams();
					tabViews[i] = createTabView(i);
					bindTab(i);
					layout.addView(tabViews[i], tabs[i].params);
				}
			}
		}
		return layout;
	}

	private static TabParams createDefaultParams() {
		// Every slot gets weight 1.0, so the visible slots split the row width equally.
		TabParams tabParams = new TabParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// gravity and weight of the layout params
		tabParams.gravity = Gravity.CENTER_VERTICAL;
		tabParams.weight = 1.0F;
		return tabParams;
	}
	
}
