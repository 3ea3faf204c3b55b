/*
 * Title bar that drives a back button, a title, two right-side buttons, a marker view and a
 * two-or-three segment tab strip from its inflated layout. onFinishInflate looks up those
 * children, and applySkin routes all of their clicks to onClick, which dispatches by view id to
 * listeners stored through the setUp... and set... methods. setTabs fills the strip and then
 * simulates a click on the first tab, so the initial selection and the TabChangeListener call take
 * the same onClick path as a user tap. setBarOpaque fades the title's text alpha and cross-fades
 * two-layer button backgrounds, caching the last value in barAlpha so repeated calls with the same
 * value do no work.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.theme.BackgroundUtils;
import com.tormelin.skin.ThemeManager;
import com.tormelin.R;

/**
 * 标题导航栏
 */
public class NavigationView extends RelativeLayout implements View.OnClickListener {


	/**
	 * Receives the position and title of a clicked tab; the right-hand view always reports the
	 * last title, so with two tabs it reports position 1.
	 */
	public static interface TabChangeListener {
		public void onTabSelected(int position, String tabtext);
	}

	public NavigationView(Context context) {
		super(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public NavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private TextView leftButton;

	private TextView titleView;

	private View rightPointView;

	private OnClickListener leftClickListener;

	private OnClickListener rightClickListener;

	private OnClickListener rightClickListener2;

	private TextView rightButton;

	private TextView rightButton2;

	private OnClickListener titleClickListener;

	// 记录上次的透明度，相同时不再刷新
	private float barAlpha = -1;

	/**
	 * Fixed left, middle and right slots; the loops in setTabPadding, setTabTextSize and
	 * setTabSelected rely on its length being 3.
	 */
	private TextView[] tabViews;

	/**
	 * Kept exactly as passed to setTabs, null included; onClick indexes into it to report the
	 * selected title.
	 */
	private String[] tabTitles;

	private TabChangeListener tabChangeListener;

	private View tabContainer;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every setter relies on the fields filled here, so they can only be used after inflation
		// of a layout that has these ids; a missing id leaves the field null, and applySkin then
		// throws.
		leftButton = (TextView) findViewById(R.id.leftButton);
		titleView = (TextView) findViewById(R.id.titleView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton2 = (TextView) findViewById(R.id.rightButton2);

		tabContainer = findViewById(R.id.tabContainer);
		tabViews = new TextView[3];
		tabViews[0] = (TextView) findViewById(R.id.tabLeft);
		tabViews[1] = (TextView) findViewById(R.id.tabMiddle);
		tabViews[2] = (TextView) findViewById(R.id.tabRight);

		rightPointView = findViewById(R.id.rightPoint);

		// Must run after the lookups above, since it dereferences each button, the title and all
		// three tabs.
		applySkin();
	}

	/**
	 * Sends every button, title and tab click to onClick; theme colors and drawables are applied
	 * only when ThemeManager reports a change, otherwise the layout's own styling stays, and
	 * rightButton2 is never themed here.
	 */
	private void applySkin() {
		leftButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton2.setOnClickListener(this);
		titleView.setOnClickListener(this);
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);

		// 主题发生变化
		if (ThemeManager.getInstance().isThemeChanged()) {

			// 标题的颜色
			titleView.setTextColor(ThemeManager.getInstance().getColor("uniform_top_bar_title_color"));

			// 右边按钮颜色
			rightButton.setTextColor(ThemeManager.getInstance().getColorStateList("btn_topbar_text_selector"));

			// 返回按钮
			BackgroundUtils.setBackground(leftButton, ThemeManager.getInstance().getDrawable("btn_topbar_back_selector"));

			BackgroundUtils.setBackground(tabViews[0],ThemeManager.getInstance().getDrawable("bg_segment_left_selector"));
			BackgroundUtils.setBackground(tabViews[1],ThemeManager.getInstance().getDrawable("bg_segment_middle_selector"));
			BackgroundUtils.setBackground(tabViews[2],ThemeManager.getInstance().getDrawable("bg_segment_right_selector"));
			
			tabViews[0].setTextColor(ThemeManager.getInstance().getColorStateList("nav_tab_title_state_list"));
			tabViews[1].setTextColor(ThemeManager.getInstance().getColorStateList("nav_tab_title_state_list"));
			tabViews[2].setTextColor(ThemeManager.getInstance().getColorStateList("nav_tab_title_state_list"));

		}
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// Null or empty text hides the title with GONE, so it takes no space; any other text makes
		// it visible again.
		titleView.setText(title);
		// 如果标题是空，则隐藏掉当前的标题
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleColor(int color){
		titleView.setTextColor(color);
	}

	public void setTabs(int[] tabResIds, TabChangeListener listener) {
		// Resolves each string resource id and delegates to the String overload; reading the
		// length means a null array throws here.
		String[] tabTitles = new String[tabResIds.length];
		for (int i = 0; i < tabTitles.length; i++) {
			tabTitles[i] = getResources().getString(tabResIds[i]);
		}
		setTabs(tabTitles, listener);
	}

	public void setTabs(String[] tabTitles, TabChangeListener listener) {
		// The listener and titles are stored before the count is checked, so even a call that ends
		// in the exception below has already replaced them.
		tabChangeListener = listener;
		this.tabTitles = tabTitles;
		if (tabTitles == null) {
			tabTitles = new String[0];
		}
		// A null array is treated as empty: fewer than two titles hides the whole strip and
		// returns without selecting anything.
		if (tabTitles.length < 2) {
			tabContainer.setVisibility(View.GONE);
			return;
		}
		if (tabTitles.length >= 2 && tabTitles.length <= 3) {
			tabContainer.setVisibility(View.VISIBLE);
		} else {
			// More than three titles throws IllegalArgumentException, after the container was left
			// in its previous state.
			throw new IllegalArgumentException("导航条分段标签只能支持2-3个分段");
		}
		// With two titles the middle view is hidden and the second title goes to the right view,
		// e.g. {"A","B"} gives left "A", right "B".
		if (tabTitles.length == 2) {
			tabViews[0].setText(tabTitles[0]);
			tabViews[1].setVisibility(View.GONE);
			tabViews[2].setText(tabTitles[1]);
		} else {
			tabViews[0].setText(tabTitles[0]);
			tabViews[1].setText(tabTitles[1]);
			tabViews[1].setVisibility(View.VISIBLE);
			tabViews[2].setText(tabTitles[2]);
		}
		// Goes through onClick, which selects the first tab and calls the listener with position
		// 0, so the caller sees the initial selection at once.
		tabViews[0].performClick();
	}

	/**
	 * 设置左边按钮背景
	 * 
	 * @param resId
	 */
	public void setUpLeft(int resId) {
		leftButton.setBackgroundResource(resId);
	}

	public void setUpLeft(Drawable drawable) {
		BackgroundUtils.setBackground(leftButton, drawable);
	}

	public void setDownLoadState(boolean showState) {
	}

	public void setUpRightView(int topDrawable, int textId, int selCompDrawable, int textColor, OnClickListener listener) {
		// A color of 0 selects the default button text selector; any other value is treated as a
		// color resource id and resolved to a ColorStateList.
		setUpRightView(topDrawable, textId, selCompDrawable, textColor == 0 ? getResources().getColorStateList(R.color.btn_topbar_text_selector) : getResources()
				.getColorStateList(textColor), listener);
	}

	public void setUpRightView(int topDrawable, int textId, int selCompDrawable, ColorStateList textColor,
			OnClickListener listener) {
		// topDrawable is placed as the left compound drawable; a textId of 0 or below gives empty
		// text, and selCompDrawable becomes the background.
		rightButton.setCompoundDrawablesWithIntrinsicBounds(topDrawable, 0, 0, 0);
		rightButton.setText(textId <= 0 ? "" : getContext().getResources().getText(textId));
		rightClickListener = listener;
		rightButton.setTextColor(textColor);
		rightButton.setBackgroundResource(selCompDrawable);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setUpRightView(Drawable topDrawable, String textId, Drawable selCompDrawable, ColorStateList textColor,
			OnClickListener listener) {
		// setCompoundDrawables uses the drawable's existing bounds, unlike the int overload, so
		// the drawable should have bounds set; a null textColor keeps the current color.
		rightButton.setCompoundDrawables(topDrawable, null, null, null);
		rightButton.setText(textId);
		rightClickListener = listener;
		if (textColor != null) {
			rightButton.setTextColor(textColor);
		}
		BackgroundUtils.setBackground(rightButton, selCompDrawable);
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右上方按钮的select状态
	 * 
	 * @param selected
	 *            按钮的select状态
	 */
	public void setUpRightSelectState(boolean selected) {
			rightButton.setSelected(selected);
	}

	/**
	 * 设置右上方按钮的可见性
	 * 
	 * @param visible
	 *            true为可见，false为隐藏
	 */
	public void setUpRightViewVisible(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置导航条的透明度0~1之间，0为完全透明，1为完全不透明
	 * 
	 * @param transparency
	 */
	public void setBarOpaque(float transparency) {
		setBarOpaque(transparency, false);
	}

	public void setBarOpaque(float transparency, boolean forceUpdate) {

		// Float.compare makes the initial -1 differ from every value in 0 to 1, so the first call
		// always applies; forceUpdate bypasses the check.
		if (forceUpdate == false && Float.compare(barAlpha, transparency) == 0) { // 相同则不刷新
			return;
		}
		// E.g. transparency 0.25 gives opaqueValue 63 and unopaqueValue 191; at 0.5 both are 127
		// after truncation.
		int opaqueValue = (int) (255 * transparency);
		int unopaqueValue = (int) (255 * (1 - transparency));

		// 标题的透明度
		int titleColor = titleView.getTextColors().getDefaultColor();
		// Keeps the RGB of the title's default color and replaces only its alpha byte, e.g.
		// 0xFF333333 at 0.5 becomes 0x7F333333.
		titleView.setTextColor((titleColor & 0x00ffffff)
				+ ((opaqueValue << 24) & (0xff000000 & ~0x00ffffff)));

		// 右边按钮的透明度
		if (rightButton.getBackground() instanceof LayerDrawable) {
			// Only LayerDrawable backgrounds are faded; buttons with any other background keep
			// their look.
			LayerDrawable drawable = (LayerDrawable) rightButton.getBackground().mutate();
			setLayerAlpha(drawable, opaqueValue, unopaqueValue);
		}

		// 右边按钮的透明度
		if (rightButton2.getBackground() instanceof LayerDrawable) {
			LayerDrawable drawable = (LayerDrawable) rightButton2.getBackground().mutate();
			setLayerAlpha(drawable, opaqueValue, unopaqueValue);
		}

		// 左边按钮的透明度
		if (leftButton.getBackground() instanceof LayerDrawable) {
			// Each button's background is mutated, so its alpha change does not spread to other
			// users of the same drawable.
			LayerDrawable drawable = (LayerDrawable) leftButton.getBackground().mutate();
			setLayerAlpha(drawable, opaqueValue, unopaqueValue);
		}

		// Recorded only after every view was updated, so the early return above compares against
		// what is actually shown.
		this.barAlpha = transparency;

	}

	/**
	 * Layer 0 gets the inverse alpha and layer 1 the direct alpha, so 0 shows only the first layer
	 * and 1 only the second; further layers are untouched and single-layer drawables only get the
	 * first update.
	 */
	private void setLayerAlpha(LayerDrawable drawable, int opaqueValue, int unopaqueValue) {
		int count = drawable.getNumberOfLayers();
		if (count > 0) {
			drawable.getDrawable(0).setAlpha(unopaqueValue);
		}
		if (count > 1) {
			drawable.getDrawable(1).setAlpha(opaqueValue);
		}
	}

	/**
	 * 设置右边按钮是否可用
	 * 
	 * @param enable
	 */
	public void setRightEnable(boolean enable) {
		rightButton.setEnabled(enable);
	}

	public void setUpLeftListener(OnClickListener l) {
		leftClickListener = l;
	}

	public void setUpRightListener(OnClickListener l) {
		rightClickListener = l;
	}

	/**
	 * Each setUpRightView2 variant that takes a background also makes the second right button
	 * visible; the listener-only variant changes neither.
	 */
	public void setUpRightView2(int resId, OnClickListener listener) {
		rightButton2.setBackgroundResource(resId);
		rightButton2.setVisibility(View.VISIBLE);
		rightClickListener2 = listener;
	}
	
	public void setUpRightView2(Drawable drawable, OnClickListener listener) {
		BackgroundUtils.setBackground(rightButton2, drawable);
		rightButton2.setVisibility(View.VISIBLE);
		rightClickListener2 = listener;
	}

	public void setUpRightView2(Drawable drawable) {
		BackgroundUtils.setBackground(rightButton2, drawable);
		rightButton2.setVisibility(View.VISIBLE);
	}

	public void setUpRightView2(OnClickListener l) {
		rightClickListener2 = l;
	}

	public void setUpTitleListener(OnClickListener l) {
		titleClickListener = l;
	}

	public void setTabChangeListener(TabChangeListener l) {
		tabChangeListener = l;
	}

	public void setRightVisible(boolean visible) {
		rightButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setLeftVisible(boolean visible) {
		leftButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}


	/**
	 * Expects at least four values in left, top, right, bottom order; fewer throw
	 * ArrayIndexOutOfBoundsException, and hidden tabs are padded too.
	 */
	public void setTabPadding(int... padding) {
		for (int index = 0; index < 3; index++) {
			tabViews[index].setPadding(padding[0], padding[1], padding[2], padding[3]);
		}
	}

	public void setTabTextSize(float textSize) {
		for (int index = 0; index < 3; index++) {
			// The size is taken in pixels, not scaled units.
			tabViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	/**
	 * Only changes the selected state and never calls the TabChangeListener; an index outside 0 to
	 * 2 deselects all tabs.
	 */
	public void setTabSelected(int index) {
		for (int i = 0; i < 3; i++) {
			tabViews[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id, so a view with the same id passed in from elsewhere would be
		// handled the same way.
		int id = view.getId();
		if (id == R.id.leftButton) {// 左边按钮的点击处理

			// Without a left listener the back button finishes the hosting Activity; if the
			// context is not an Activity the click does nothing.
			if ((null == leftClickListener)) {// 默认为关闭当前活动
				if (view.getContext() instanceof Activity) {
					((Activity) view.getContext()).finish();
				}
			} else {
				leftClickListener.onClick(view);
			}
		} else if (id == R.id.rightButton) {// 右边按钮的点击处理

			if (null != rightClickListener) {
				rightClickListener.onClick(view);
			}
		} else if (id == R.id.rightButton2) {// 右2边按钮的点击处理

			if (null != rightClickListener2) {
				rightClickListener2.onClick(view);
			}
		} else if (id == R.id.tabLeft || id == R.id.tabMiddle || id == R.id.tabRight) {// tab处理
			// 选中背景设置与取消
			for (int i = 0; i < tabViews.length; i++) {
				// Compares by reference, so exactly the clicked tab ends up selected and the
				// others are cleared.
				boolean isSelected = (view == tabViews[i]);
				tabViews[i].setSelected(isSelected);
			}
			// 回调处理
			if (tabChangeListener != null) {
				if (view == tabViews[0]) {
					tabChangeListener.onTabSelected(0, tabTitles[0]);
				}
				if (view == tabViews[1]) {
					tabChangeListener.onTabSelected(1, tabTitles[1]);
				}
				if (view == tabViews[2]) {
					// The right view reports the last index and title: with two titles that is
					// position 1 and tabTitles[1], with three it is position 2.
					tabChangeListener.onTabSelected(tabTitles.length - 1, tabTitles[tabTitles.length - 1]);
				}
			}
		} else if (id == R.id.titleView) {

			if (null != titleClickListener) {
				titleClickListener.onClick(view);
			}
		}
	}

	/**
	 * 设置标题文字的位置
	 * 
	 * @param gravity 0为居左，2为居下，其他为居中
	 */
	public void setTitleGravity(int gravity) {
		// Maps 0 to left, 2 to bottom and any other value to center before applying it.
		if (gravity == 0) {
			gravity = Gravity.LEFT;
		} else if (gravity == 2) {
			gravity = Gravity.BOTTOM;
		} else {
			gravity = Gravity.CENTER;
		}
		titleView.setGravity(gravity);
	}

	public boolean isLeftButton(View view) {
		if (view == leftButton) {
			return true;
		}
		return false;
	}

	public boolean isRightButton(View view) {
		if (view == rightButton) {
			return true;
		}
		return false;
	}

	public boolean isTitleView(View view) {
		if (view == titleView) {
			return true;
		}
		return false;
	}

	public String getTitle() {
		// Returns the stored text even while the title is hidden.
		return titleView.getText().toString();
		
	}

	public void setUpRightView2SelectState(boolean selected) {
			rightButton2.setSelected(selected);
	}

	public void setUpRightViewBg(Drawable drawable) {
		BackgroundUtils.setBackground(rightButton, drawable);
	}

	public void setUpRightViewTextColor(ColorStateList colorList) {
		rightButton.setTextColor(colorList);
	}

	public void setUpRightViewTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setUpRightViewLeftComponentDrawable(Drawable img) {
		rightButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	}

	public void setRightPointVisible(boolean visible) {
		rightPointView.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	public void clickLeft() {
		leftButton.performClick();
	}

	public void setUpRightText(String text) {
		rightButton.setText(text);
	}

	public void setUpRightText(String text, int textColor, int drawable) {
		rightButton.setText(text);
		if (textColor != 0) {
			rightButton.setTextColor(textColor);
		}
		// The drawable must be a valid resource id, since Resources.getDrawable throws
		// Resources.NotFoundException for an unknown one.
		Drawable background = getResources().getDrawable(drawable);
		if (background != null) {
			BackgroundUtils.setBackground(rightButton, background);
		}
		// Makes the button visible if it was hidden, so this call alone is enough to show it.
		if (rightButton.getVisibility() != View.VISIBLE) {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For two visible tabs returns left and right; for three, all of them; any other count gives
	 * an array of that length with null entries, empty for zero.
	 */
	public TextView[] getVisibleTabs() {
		int count = 0;
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i].getVisibility() == View.VISIBLE) {
				count++;
			}
		}

		TextView[] visibleTabs = new TextView[count];
		if (count == 2) {
			visibleTabs[0] = tabViews[0];
			visibleTabs[1] = tabViews[2];
		} else if (count == 3) {
			visibleTabs[0] = tabViews[0];
			visibleTabs[1] = tabViews[1];
			visibleTabs[2] = tabViews[2];
		}
		return visibleTabs;
	}

}
