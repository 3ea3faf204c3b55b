/*
 * Builds the reader's bottom menu bar: a layout with four menu items, a seek bar, prev/next
 * buttons, left/right action buttons and a comment-count badge, all tinted by ThemeResources
 * according to the nightMode flag. Each menu item is a triple of views (container, image, text)
 * found by resource names ending in 1 to 4. Clicks reach one onClick, which forwards them to a
 * MenuItemClickListener or a ProgressListener. The isU17 and canRightLeftTurn flags decide which
 * string arrays feed the item texts and images, and whether the second item is enabled. show and
 * hide slide the bar vertically, and a shared AnimationStateListener lets the IfNotAnimating
 * variants skip a call while a slide is running.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;
import com.tormelin.cartoon.view.animation.TagTranslateAnimation;
import com.tormelin.e.ResourceIds;
import com.tormelin.theme.BackgroundUtils;

public class CartoonBottomMenu extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Milliseconds, used by both showAnimation and hideAnimation.
	 */
	private final int animDuration  = 300;
	/**
	 * Size of the three parallel item arrays; texts and images from a string array are applied
	 * only when that array has exactly this many entries.
	 */
	private final int menuItemCount = 4;
	
	/**
	 * Prefixes joined with a 1-based index to form resource id names, e.g. "menu_item_text_" + 3
	 * gives "menu_item_text_3", which is stored at index 2.
	 */
	private final String menuItemTextPrefix = "menu_item_text_";
	private final String menuItemImagePrefix = "menu_item_img_";
	private final String menuItemPrefix = "menu_item_";
	
	/**
	 * TextViews whose background, not text, is set from the item image names in
	 * applyMenuItemImages.
	 */
	private TextView[] menuItemImages;
	private TextView[] menuItemTexts;
	private View[] menuItems;
	
	private TextView prevView, nextView;
	
	private SeekBar progressBar;
	
	private View menuBackground;
	
	private View progressBackground;
	
	private View u17ProgressBackground;
	
	private View dividerView;
	
	private TextView commentCountView;
	
	/**
	 * Holds the value CartoonSettings.isDayMode() returned at init or at the last refreshNightMode
	 * that saw a change; every ThemeResources lookup in this class receives it.
	 */
	private boolean nightMode;

	private MenuItemClickListener menuItemListener;
	
	ProgressListener progressListener;
	
	/**
	 * Offsets relative to self: the bar slides up from one full height below
	 * into place; hideAnimation runs the reverse.
	 */
	private TagTranslateAnimation showAnimation = new TagTranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	private TagTranslateAnimation hideAnimation = new TagTranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	/**
	 * A single instance listens to both animations, so its animating flag covers show and hide
	 * alike.
	 */
	private AnimationStateListener animationStateListener;
	
	/**
	 * Tags attached to showAnimation and hideAnimation in initAnimations.
	 */
	private String showAnimType = "start";
	private String hideAnimType = "end";
	
	private boolean isU17;
	
	/**
	 * When false, applyMenuItemTexts and applyMenuItemImages use the scroll arrays regardless of
	 * rolling mode, and applyU17ItemsEnabled disables the second item.
	 */
	private boolean canRightLeftTurn = true;
	private TextView leftActionView;
	private TextView rightActionView;
	
	/**
	 * applyMenuItemTexts uses the first array when rolling mode is off and turning is allowed, and
	 * the second array otherwise.
	 */
	private int dayItemTextsRes = ResourceIds.IntegerIds.page_turn_item_texts;
	private int nightItemTextsRes = ResourceIds.IntegerIds.scroll_item_texts;
	
	/**
	 * Callback for clicks on the menu items.
	 */
	public interface MenuItemClickListener {
		public void onFirstItemClick();
		public void onSecondItemClick();
		public void onThirdItemClick();
		public void onFourthItemClick();
	}
	
	/**
	 * Callback for the seek bar's progress and the prev/next buttons.
	 */
	public interface ProgressListener {
		public void onStartTrackingTouch(SeekBar seekBar);
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
		public void onStopTrackingTouch(SeekBar seekBar);
		
		public void onPrevClick();
		public void onNextClick();
	}
	
	public CartoonBottomMenu(Context context) {
		this(context, null);
	}

	public CartoonBottomMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every setter below relies on initViews having found the child views here.
	 */
	public CartoonBottomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(context);
	}
	
	public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
		this.menuItemListener = menuItemClickListener;
	}
	
	public void setMenuItemProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	/**
	 * 是否U17 漫画
	 * @param isU17
	 */
	public void setIsU17(boolean isU17) {
		// U17 swaps the progress backgrounds and forces canRightLeftTurn to false. The texts are
		// then reapplied, which selects the scroll array. applyBackgrounds then reaches
		// applyU17ItemsEnabled through applyDividerAndLabels, which disables the second item.
		this.isU17 = isU17;
		if(isU17) {
			u17ProgressBackground.setVisibility(View.VISIBLE);
			progressBackground.setVisibility(View.GONE);
			
			canRightLeftTurn = false;
		} else {
			u17ProgressBackground.setVisibility(View.GONE);
			progressBackground.setVisibility(View.VISIBLE);
			
			canRightLeftTurn = true;
		}
		applyMenuItemTexts();
		applyBackgrounds();
	}
	
	/**
	 * 设置第二个菜单项为选中状态
	 */
	public void setMarkTrue(){
		// Index 1 is the second item, loaded from the name ending in 2.
		menuItemImages[1].setSelected(true);
	}
	
	/**
	 * 设置是否可以左右滑动
	 */
	public void setCanRightLeftTurn(boolean turn){
		// Calls applyU17ItemsEnabled directly, so the second item's enabled state follows turn
		// even when isU17 is false.
		canRightLeftTurn = turn;
		applyBackgrounds();
		applyMenuItemTexts();
		applyU17ItemsEnabled();
	}
	
	private void initViews(Context context) {
		// Must be set before initState, whose theme lookups all read it.
		nightMode = CartoonSettings.isDayMode(); 
		
		// Inflates into this view, so findViewById below searches the inflated children.
		LayoutInflater.from(context).inflate(ResourceIds.BoolIds.cartoon_bottom_menu, this);
		
		commentCountView = (TextView) findViewById(ResourceIds.StringIds.comment_count);
		leftActionView = (TextView) findViewById(ResourceIds.StringIds.left_action);
		rightActionView = (TextView) findViewById(ResourceIds.StringIds.right_action);
		u17ProgressBackground = findViewById(ResourceIds.StringIds.u17_progress_bg);
		
		dividerView = findViewById(ResourceIds.StringIds.divider);
		prevView = (TextView) findViewById(ResourceIds.StringIds.prev);
		nextView = (TextView) findViewById(ResourceIds.StringIds.next);
		menuBackground = findViewById(ResourceIds.StringIds.menu_bg);
		progressBackground = findViewById(ResourceIds.StringIds.progress_bg);
		progressBar = (SeekBar) findViewById(ResourceIds.StringIds.progress_seek_bar);
		
		menuItemImages = new TextView[menuItemCount];
		menuItemTexts = new TextView[menuItemCount];
		menuItems = new View[menuItemCount];
		
		// All three arrays must be filled before setClickListeners, which calls setOnClickListener
		// on every menuItems entry without a null check; the layout therefore has to define each
		// menu_item_1..4 id.
		loadItemViews(menuItemImagePrefix, menuItemImages);
		loadItemViews(menuItemTextPrefix, menuItemTexts);
		loadItemViews(menuItemPrefix, menuItems);
		
		setClickListeners(this, menuItems);
		setClickListeners(this, prevView, nextView);
		setClickListeners(this, leftActionView, rightActionView);
		progressBar.setOnSeekBarChangeListener(new CartoonBottomMenuSeekListener(this));
		
		// Runs after the arrays are loaded, because it writes texts, backgrounds and colors into
		// them.
		initState();
		
		initAnimations();
	}

	private void initAnimations() {
		animationStateListener = new AnimationStateListener();
		
		showAnimation.setAnimationListener(animationStateListener);
		showAnimation.setDuration(animDuration);
		showAnimation.setTag(showAnimType);
		
		hideAnimation.setTag(hideAnimType);
		hideAnimation.setAnimationListener(animationStateListener);
		hideAnimation.setDuration(animDuration);
	}
	
	private void initState() {
		applyMenuItemTexts();
		applyBackgrounds();
		applyMenuItemTextColors();
		applyProgressDrawable();
	}
	
	private void applyProgressDrawable() {
		progressBar.setProgressDrawable(ThemeResources.getDrawable3("read_seek_progress", nightMode));
	}
	
	/**
	 * Order: item images, the two bar backgrounds, item and action selectors, the badge style,
	 * then the divider and the U17 enabled state.
	 */
	private void applyBackgrounds() {
		applyMenuItemImages();
		setBackgrounds("cartoon_menu_bg", menuBackground);
		setBackgrounds("cartoon_progress_bg", progressBackground);
		setBackgrounds("cartoon_progress_bg", u17ProgressBackground);
		setBackgrounds("menu_item_selector", menuItems);
		setBackgrounds("menu_item_selector",leftActionView,rightActionView);
		applyCommentStyle();
		applyDividerAndLabels();
	}
	
	private void applyDividerAndLabels() {
		if (dividerView != null) {
			dividerView.setBackgroundColor(ThemeResources.getColor3("read_pop_line", nightMode));
		}
		// Only in U17 mode does a background refresh also reapply the second item's enabled state.
		if (isU17) {
			applyU17ItemsEnabled();
		}
	}

	private void applyU17ItemsEnabled() {
		// Container, image and text of the second item are toggled together so they share one
		// enabled look.
		menuItems[1].setEnabled(this.canRightLeftTurn);
		menuItemImages[1].setEnabled(this.canRightLeftTurn);
		menuItemTexts[1].setEnabled(this.canRightLeftTurn);
	}

	private void applyMenuItemImages() {
		//默认个人模式
		int isPersonMode = ResourceIds.IntegerIds.page_turn_item_images;
		//滚动模式
		int isScrollMode = ResourceIds.IntegerIds.scroll_item_images;
		// Example: rolling mode off with canRightLeftTurn false still ends on scroll_item_images,
		// because the second check overrides the first.
		if (CartoonSettings.isRollingMode()) {
			isPersonMode = isScrollMode;
		}
		if (!this.canRightLeftTurn) {
			//只有滚动模式
			isPersonMode = ResourceIds.IntegerIds.scroll_item_images;
		}
		
		// Reads resources through CartoonSettings.context, not this view's context.
		String[] itemImages = CartoonSettings.context.getResources().getStringArray(isPersonMode) ;
		setItemBackgroundsByName(itemImages, menuItemImages);
	}
	
	private void applyMenuItemTextColors() {
		setTextColorSelectors(menuItemTexts);
		setTextColors("cartoon_menu_text_selector", prevView,nextView);
	}
	
	private void applyMenuItemTexts() {
		int isPersonMode = dayItemTextsRes;
		int isScrollMode = nightItemTextsRes;
		if (CartoonSettings.isRollingMode()) {
			isPersonMode = isScrollMode;
		}
		if (!this.canRightLeftTurn) {
			isPersonMode = isScrollMode;
		}
		String[] itemTexts = CartoonSettings.context.getResources().getStringArray(isPersonMode) ;
		// A length mismatch leaves the current texts unchanged.
		if (menuItemTexts.length == itemTexts.length) {
			for (int i = 0; i < menuItemTexts.length; i++) {
				menuItemTexts[i].setText(itemTexts[i]);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T extends View> void loadItemViews(String prefix, T[] views) {
		// Indexes run from 1 to match the numbered id names. getIdentifier returns 0 for an
		// unknown name, and then the slot stays null.
		if (views != null && views.length >= 1) {
			for (int i = 1; i <= views.length; i++) {
				int id = findIdByName(prefix + i);
				if (id != 0) {
					views[i-1] = (T) findViewById(id);
				}
			}
		}
	}

	private void setClickListeners(OnClickListener listener, View... views) {
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				views[i].setOnClickListener(listener);
			}
		}
	}

	private void setItemBackgroundsByName(String[] itemImages, View... views) {
		// A length mismatch applies no background at all.
		if (views != null && itemImages.length == views.length) {
			for (int i = 0; i < views.length; i++) {
				views[i].setBackgroundResource(ThemeResources.getResourceId("drawable", itemImages[i], nightMode));
			}
		}
	}
	
	private void setBackgrounds(String imgName, View... views) {
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				// Null entries are skipped, so missing optional views such as
				// u17ProgressBackground are tolerated.
				if (views[i] != null) {
					views[i].setBackgroundResource(ThemeResources.getResourceId("drawable", imgName, nightMode));
				}
			}
		}
	}
	
	private void setTextColorSelectors(TextView... views) {
		setTextColors("cartoon_menu_text_selector", views);
	}
	
	private void setTextColors(String resName, TextView... views) {
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				if (views[i] != null) {
					views[i].setTextColor(ThemeResources.getColorStateList3(resName, nightMode));
				}
			}
		}
	}
	
	private int findIdByName(String idName) {
		// Looks up an "id" resource by name in the app package; the result is 0 when no such id
		// exists.
		return getContext().getResources().getIdentifier(idName, "id", getContext().getPackageName());
	}
	

	@Override
	public void onClick(View v) {
		// Compares the clicked view's id against fixed ids; a view with no match is ignored.
		int id = v.getId();
		if (id == ResourceIds.StringIds.first_menu_item) {
			if (menuItemListener != null) {
				menuItemListener.onFirstItemClick();
			}
		} else if (id == ResourceIds.StringIds.second_menu_item) {
			if (menuItemListener != null) {
				menuItemListener.onSecondItemClick();
			}
			// The listener runs before the toggle, so it sees the old mode. Outside U17, each
			// click flips CartoonSettings' rolling mode, e.g. from page turn to scroll, and
			// reloads the texts and images for the new mode.
			if (!isU17) {
				 // not u17 need to toggle reading mode
				CartoonSettings.setRollingMode(!CartoonSettings.isRollingMode());
				applyMenuItemTexts();
				applyMenuItemImages();
			}
		} else if (id == ResourceIds.StringIds.third_menu_item) {
			if (menuItemListener != null) {
				menuItemListener.onThirdItemClick();
			}
		} else if (id == ResourceIds.StringIds.fourth_menu_item) {
			if (menuItemListener != null) {
				menuItemListener.onFourthItemClick();
			}
			// An empty string hides the badge once the fourth item is clicked.
			setCommentCount("");
		} else if (id == ResourceIds.StringIds.prev || id == ResourceIds.StringIds.left_action) {
			if (progressListener != null) {
				progressListener.onPrevClick();
			}
		} else if (id == ResourceIds.StringIds.next || id == ResourceIds.StringIds.right_action) {
			if (progressListener != null) {
				progressListener.onNextClick();
			}
		}
	}

	public void refreshNightMode() {
		// Reapplies the theme only when the day-mode value has changed since it was last read.
		if (nightMode != CartoonSettings.isDayMode()) {
			nightMode = CartoonSettings.isDayMode();
			applyMenuItemTextColors();
			applyBackgrounds();
		}
	}

	/**
	 * 获取最大的进度值
	 */
	public int getProgressMax(){
		// Returns 0 when there is no seek bar.
		return progressBar != null ? progressBar.getMax() : 0;
	}
	
	/**
	 * 设置seekBar 的序列
	 * @param progress
	 */
	public void setSeekBarProgress(int progress){
		if(progressBar != null){
			progressBar.setProgress(progress);
		}
	}
	
	/**
	 * 设置seekBar最大值
	 * @param max
	 */
	public void setSeekBarMax(int max){
		if(progressBar != null){
			progressBar.setMax(max);
		}
	}
	
	/**
	 * Static so CartoonReadTopBar can hold one of this type. animating is true from an animation's
	 * start until its end.
	 */
	public static class AnimationStateListener implements Animation.AnimationListener {

		public boolean animating;
		
		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			animating = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) { }
	}

	public void show() {
		if (showAnimation != null) {
			setVisibility(View.VISIBLE);
			startAnimation(showAnimation);
		}
	}
	
	public void hide() {
		if (hideAnimation != null) {
			setVisibility(View.GONE);
			startAnimation(hideAnimation);
		}
	}
	
	public void showIfNotAnimating() {
		if (animationStateListener != null) {
			// A running slide is left alone instead of being restarted.
			if (!animationStateListener.animating) {
				show();
			}
		} else {
			show();
		}
	}
	
	public void hideIfNotAnimating() {
		if (animationStateListener != null) {
			if (!animationStateListener.animating) {
				hide();
			}
		} else {
			hide();
		}
	}
	
	public void setCommentCount(String count) {
		// A null or empty value hides the badge. A value that trims to "0" changes nothing, so the
		// previous text and visibility remain. Any other value is shown and restyled, e.g. "12".
		if (TextUtils.isEmpty(count)) {
			commentCountView.setVisibility(View.GONE);
		} else if (!count.trim().equals("0")) {
			commentCountView.setText(count);
			commentCountView.setVisibility(View.VISIBLE);
			applyCommentStyle();
		}
	}

	private void applyCommentStyle() {
		// Styles only non-empty text. More than one character selects the long badge drawable, so
		// "7" gets the short one and "12" the long one. The day/night branch reads
		// CartoonSettings.isDayMode() directly instead of the nightMode field.
		String comment = commentCountView.getText().toString();
		if (!TextUtils.isEmpty(comment)) {
			if (CartoonSettings.isDayMode()) {
				if (comment.length() > 1) {
					BackgroundUtils.setTextViewBackground(commentCountView, getContext().getResources().getDrawable(ResourceIds.DrawableIds.comment_count_day_long));
				} else {
					BackgroundUtils.setTextViewBackground(commentCountView, getContext().getResources().getDrawable(ResourceIds.DrawableIds.comment_count_day));
				}
				commentCountView.setTextColor(getResources().getColor(ResourceIds.LayoutIds.comment_count_text_day));
			} else {
				if (comment.length() > 1) {
					BackgroundUtils.setTextViewBackground(commentCountView, getContext().getResources().getDrawable(ResourceIds.DrawableIds.comment_count_night_long));
				} else {
					BackgroundUtils.setTextViewBackground(commentCountView, getContext().getResources().getDrawable(ResourceIds.DrawableIds.comment_count_night));
				}
				// The second branch uses a fixed color parsed from a hex string rather than a
				// color resource.
				commentCountView.setTextColor(Color.parseColor("#ffc6c6"));
			}
		}
	}
}
