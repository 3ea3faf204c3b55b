/*
 * Builds the reader's top bar: back, more and download buttons plus a title, inflated into this
 * view and padded at the top by a StatusBarHelper value. Icons, colors and the status bar style
 * follow CartoonSettings.isDayMode() at construction and again on refreshTheme. The WithAnimation
 * methods slide the bar down from above or back up. A listener of CartoonBottomMenu's
 * AnimationStateListener type blocks a new slide while one is running. Button clicks go to
 * listener objects that are handed this view.
 */
package com.tormelin.cartoon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;
import com.tormelin.cartoon.view.animation.TagTranslateAnimation;
import com.tormelin.e.ResourceIds;
import com.tormelin.theme.StatusBarHelper;

public class CartoonReadTopBar extends FrameLayout {

	private final int animDuration = 300;
	
	private View topBarBackground;

	private TextView backButton;
	
	private TextView moreButton,downloadButton;
	
	private TextView titleView;
	
	private boolean isU17;
	
	TopBarListener topBarListener;
	
	View.OnClickListener rightViewClickListener;
	
	/**
	 * Shows by sliding from one full height above into place; hideAnimation runs the reverse, to
	 * one height above.
	 */
	private TagTranslateAnimation showAnimation = new TagTranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	private TagTranslateAnimation hideAnimation = new TagTranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
	/**
	 * Holds a CartoonReadTopBarAnimationListener, which must be assignable to
	 * CartoonBottomMenu.AnimationStateListener; its animating flag guards both slides.
	 */
	private CartoonBottomMenu.AnimationStateListener animationState;
	

	String showAnimType = "start";
	String hideAnimType = "end";
	
	/**
	 * 设置右侧按钮的监听事件
	 * @param rightViewClickListener
	 */
	public void setRightViewListener(OnClickListener rightViewClickListener){
		this.rightViewClickListener = rightViewClickListener;
	}
	
	public void setListener(TopBarListener listener) {
		this.topBarListener = listener;
	}
	
	public interface TopBarListener {
		void onFirstButtonClick(View v);
		void onSecondButtonClick(View v);
	}
	
	public CartoonReadTopBar(Context context) {
		this(context, null);
	}

	public CartoonReadTopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CartoonReadTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initLayout();
	}

	private void initLayout() {
		
		// Applied before inflation; it only has an effect when the context is an Activity.
		applyStatusBarTheme();
		
		LayoutInflater.from(getContext()).inflate(ResourceIds.BoolIds.cartoon_read_top_bar, this);
		
		findViews();
		
		setClickListeners();
		applyIcons();
		applyBackgrounds();
		
		initAnimations();
	}

	private void initAnimations() {
		animationState = new CartoonReadTopBarAnimationListener(this);
		
		showAnimation.setDuration(animDuration);
		showAnimation.setAnimationListener(animationState);
		showAnimation.setTag(showAnimType);
		
		hideAnimation.setDuration(animDuration);
		hideAnimation.setAnimationListener(animationState);
		hideAnimation.setTag(hideAnimType);
	}

	private void findViews() {
		topBarBackground = findViewById(ResourceIds.StringIds.top_bar_bg);
		
		backButton = (TextView) findViewById(ResourceIds.StringIds.back_button);
		
		moreButton = (TextView) findViewById(ResourceIds.StringIds.more_button);
		
		downloadButton = (TextView) findViewById(ResourceIds.StringIds.download_button);
		
		titleView = (TextView) findViewById(ResourceIds.StringIds.title);
		
		// Replaces only the top padding with the helper's value; left, right and bottom keep their
		// current values.
		int paddingHeight = StatusBarHelper.getNavigationBarPadding(getContext());
		
		setPadding(getPaddingLeft(), paddingHeight, getPaddingRight(), getPaddingBottom());
		
		applyTitleColor();
	}

	private void applyTitleColor() {
		if (titleView != null) {
			titleView.setTextColor(ThemeResources.getColor3("cartoon_read_title_color", CartoonSettings.isDayMode()));
		}
	}

	private void applyBackgrounds() {
		// The inner background takes the bar color, and this view takes the status bar color,
		// which shows through the top padding.
		topBarBackground.setBackgroundColor(ThemeResources.getColor3("cartoon_common_bg", CartoonSettings.isDayMode()));
		
		setBackgroundColor(ThemeResources.getColor3("cartoon_status_bar_color", CartoonSettings.isDayMode()));
	}
	
	private void setClickListeners() {
		moreButton.setOnClickListener(new CartoonReadTopBarClickListener(this));
		downloadButton.setOnClickListener(new CartoonReadTopBarItemListener(this));
		backButton.setOnClickListener(new CartoonReadTopBarCloseListener(this));
	}

	private void applyIcons() {
	    if(downloadButton != null){
	    	downloadButton.setBackgroundDrawable(ThemeResources.getDrawable3("cartoon_read_download", CartoonSettings.isDayMode()));
	    }
		if (moreButton != null) {
			moreButton.setBackgroundDrawable(ThemeResources.getDrawable3("cartoon_read_more", CartoonSettings.isDayMode()));
		}
		
		if (backButton != null) {
			backButton.setBackgroundDrawable(ThemeResources.getDrawable3("common_back", CartoonSettings.isDayMode()));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	public void showWithAnimation() {
		// A call made during a running slide is ignored instead of restarting it.
		if(!animationState.animating){
			setVisibility(View.VISIBLE);
			startAnimation(showAnimation);
		}
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}
	
	public void hideWithAnimation() {
		if(!animationState.animating){
			// Visibility becomes GONE before the hide animation starts.
			setVisibility(View.GONE);
			startAnimation(hideAnimation);
		}
	}
	
	public void refreshTheme() {
		// Re-reads day mode for the status bar, title, icons and backgrounds; unlike the
		// constructor, it does not recreate listeners or animations.
		applyStatusBarTheme();
		applyTitleColor();
		applyIcons();
		applyBackgrounds();
	}

	private void applyStatusBarTheme() {
		if (getContext() instanceof Activity) {
			Activity context = (Activity) getContext();
			// Day mode enables the dark status bar style, and night mode the light one.
			if (CartoonSettings.isDayMode())
				StatusBarHelper.enableDarkStatusBar(context);
			else
				StatusBarHelper.enableLightStatusBar(context);
		}
	}

	public void setIsU17(boolean isU17) {
		this.isU17 = isU17;
		
		// The download button is visible only when the comic is not U17.
		downloadButton.setVisibility(!this.isU17 ? View.VISIBLE : View.GONE);
	}

	public void setTitleText(String titleText) {
		if (titleView != null) {
			titleView.setText(titleText);
		}
	}

}
