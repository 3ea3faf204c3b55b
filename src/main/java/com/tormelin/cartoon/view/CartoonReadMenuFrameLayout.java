/*
 * Coordinates the reading overlay: a top bar, a bottom menu, a light chooser, a night/day toggle
 * text with its background view, and a slide button. Its four fade and slide animations are loaded
 * in the constructor. Children are looked up in onFinishInflate, so the layout must be inflated
 * from XML before any other method is called. showMenuBars and hideMenuBars drive all bars
 * together, each with its own animation. Most setters forward to bottomMenu or topBar, and the
 * rest store values in package-private fields.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.cartoon.popup.BasePopup;
import com.tormelin.common.ThemeResources;
import com.tormelin.e.ResourceIds;

public class CartoonReadMenuFrameLayout extends FrameLayout {

	LightChooseView lightChooseView;
	CartoonBottomMenu bottomMenu;
	CartoonReadTopBar topBar;
	ImageButton slideImageButton;		//推出按钮
	TextView nightDayText;
	View nightDayBackground;
	BasePopup popManager;
	BasePopup.ClickListener popItemListener;
	
	View.OnClickListener rightButtonClickListener;
	View.OnClickListener nightDayListener;
	boolean isU17;
	boolean updateTip;					//有更新通知
	String bookId;
	
	public CartoonReadMenuFrameLayout(Context context) {
		this(context, null);
	}
	
	public CartoonReadMenuFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CartoonReadMenuFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Runs before the children exist, so the animations are ready before showMenuBars or
		// hideMenuBars can run.
		initAnimations();
	}
	
	public void setChangeNightDay(OnClickListener listener){
		this.nightDayListener = listener;
	}
	
	// *************** fields ***************** //
	
	private Animation  fadeInAnimation = null;
	private Animation fadeOutAnimation = null;
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	// 初始化动画
	private void initAnimations(){
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.MiscIds.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.MiscIds.fade_out);
		
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.MiscIds.slide_out);
		slideInAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.MiscIds.slide_in);
		// Every animation is forced to 200 ms, whatever duration its resource declares.
		fadeInAnimation.setDuration(200);
		fadeOutAnimation.setDuration(200);
		slideOutAnimation.setDuration(200);
		slideInAnimation.setDuration(200);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Child views can only be found after inflation has finished.
		initViews();
	}

	private void initViews() {
		lightChooseView = (LightChooseView) findViewById(ResourceIds.StringIds.light_choose_view);
		bottomMenu = (CartoonBottomMenu) findViewById(ResourceIds.StringIds.bottom_menu);
		nightDayText = (TextView) findViewById(ResourceIds.StringIds.night_day_text);
		topBar = (CartoonReadTopBar) findViewById(ResourceIds.StringIds.top_bar);
		nightDayBackground = findViewById(ResourceIds.StringIds.night_day_bg);
		slideImageButton = (ImageButton) findViewById(ResourceIds.StringIds.slide_button);
		if(slideImageButton != null){
			// The theme is chosen from day mode once, at inflation.
			slideImageButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_slid_img_bg", CartoonSettings.isDayMode()));
			slideImageButton.setImageResource(ThemeResources.getResourceId("drawable", "cartoon_slid_img_src_selector", CartoonSettings.isDayMode()));
			slideImageButton.setOnClickListener(new CartoonReadMenuClickListener(this));
		}
		// In day mode the toggle uses its day drawable and the overlay background is hidden; in
		// night mode the overlay background is shown.
		if(CartoonSettings.isDayMode()){
			nightDayText.setBackgroundResource(ResourceIds.DrawableIds.night_day_toggle_day);
			nightDayBackground.setVisibility(GONE);
		}else{
			nightDayText.setBackgroundResource(ResourceIds.DrawableIds.night_day_toggle_night);
			nightDayBackground.setVisibility(VISIBLE);
		}
		
		nightDayText.setOnClickListener(new CartoonReadMenuToggleListener(this));
		
		topBar.setRightViewListener(new CartoonReadMenuPopupListener(this));
	}

	public void showMenuBars() {
		// The bottom menu skips this call while it is sliding. The top bar is made visible before
		// its own guarded animation starts.
		if (bottomMenu != null) bottomMenu.showIfNotAnimating();
		if (topBar != null) {
			topBar.setVisibility(VISIBLE);
			topBar.showWithAnimation();
		}
		
		// The animations are set in the constructor, so these branches run whenever the views
		// exist.
		if(fadeInAnimation != null){
			nightDayText.setVisibility(VISIBLE);
			nightDayText.startAnimation(fadeInAnimation);
		}
		if(slideInAnimation != null){
			slideImageButton.setVisibility(VISIBLE);
			slideImageButton.startAnimation(slideInAnimation);
		}
	}
	
	public void hideMenuBars() {
		// Mirrors showMenuBars in the same order, with the hide animations.
		if (bottomMenu != null) bottomMenu.hideIfNotAnimating();
		if (topBar != null) {
			topBar.setVisibility(GONE);
			topBar.hideWithAnimation();
		}
		if(fadeOutAnimation != null){
			nightDayText.setVisibility(GONE);
			nightDayText.startAnimation(fadeOutAnimation);
		}
		if(slideOutAnimation != null){
			slideImageButton.setVisibility(GONE);
			slideImageButton.startAnimation(slideOutAnimation);
		}
	}
	
	public boolean isBottomMenuVisible() {
		// Both operands are the same test, so this is true exactly when the bottom menu is
		// VISIBLE.
		return bottomMenu.getVisibility() == VISIBLE || bottomMenu.getVisibility() == VISIBLE;
	}
	
	public void showLightChooser() {
		// The bars are hidden first, so the chooser appears alone.
		hideMenuBars();
		lightChooseView.setVisibility(View.VISIBLE);
	}

	public void hideLightChooser() {
		lightChooseView.setVisibility(View.GONE);
	}
	
	public boolean isMenuShowing() {
		// True if any of the three panels is visible.
		return bottomMenu.getVisibility() == VISIBLE || lightChooseView.getVisibility() == VISIBLE || topBar.getVisibility() == VISIBLE;
	}

	public int getMaxProgress() {
		return bottomMenu.getProgressMax();
	}

	public void setReadProgress(int progress) {
		bottomMenu.setSeekBarProgress(progress);
	}
	
	public void setMaxProgres(int max){
		bottomMenu.setSeekBarMax(max);
	}
	

	public void setBottomMenuClickListener(CartoonBottomMenu.MenuItemClickListener listener) {
		bottomMenu.setMenuItemClickListener(listener);
	}

	public void setMenuItemProgressListener(CartoonBottomMenu.ProgressListener listener) {
		bottomMenu.setMenuItemProgressListener(listener);
	}

	public void setMenuTopBarListener(CartoonReadTopBar.TopBarListener listener) {
		topBar.setListener(listener);
	}

	public void setIsU17(boolean isU17) {
		// Kept locally and pushed to both bars; the top bar hides its download button, and the
		// bottom menu switches to scroll-only items.
		this.isU17 = isU17;
		topBar.setIsU17(isU17);
		bottomMenu.setIsU17(isU17);
	}

	public void setRightBtnClick(OnClickListener rightButtonClickListener) {
		this.rightButtonClickListener = rightButtonClickListener;
	}
	
	public void setPopItemListener(BasePopup.ClickListener listener){
		this.popItemListener = listener;
	}
	
	public void setCommentCount(String count){
		bottomMenu.setCommentCount(count);
	}
	
	public void setMarkTrue(){
		bottomMenu.setMarkTrue();
	}
	
	public void setCanRightLeftTurn(boolean tur){
		bottomMenu.setCanRightLeftTurn(tur);
	}
	
	public void setBookId(String bookId){
		this.bookId = bookId;
	}

	public void setTitleText(String titleText) {
		topBar.setTitleText(titleText);

	}

	public void setUpdateTip(boolean tip) {
		this.updateTip = tip;
	}
	
}
