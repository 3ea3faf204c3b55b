package com.tormelin.common;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.R;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

/**
 * Shows and hides the activity's bar views together with the force-not-fullscreen window flag;
 * must be created on the main thread.
 */
public class StatusBarTrustee {
	/** 延迟清除强制非全屏标志的消息 */
	private final static int MSG_CLEAR_FULLSCREEN = 1020;
	private final static int HIDE_DELAY_MS = 100;

	public interface ViewVisibilityListener {
		/** this function will be called in ui thread. */
		public void onViewShown(View view);

		/** this function will be called in ui thread. */
		public void onViewHidden(View view);
	}


	private Animation showAnimation;
	private Animation hideAnimation;

	Activity activity;
	private Handler handler = new FullscreenRestoreHandler(this);
	private ViewVisibilityListener visibilityListener;

	private View[] views;

	public void setVisibilityListener(ViewVisibilityListener listener) {
		visibilityListener = listener;
	}

	public void setViews(View... views) {
		this.views = views;
	}

	public void attachViews(View[] views) {
		setViews(views);
	}

	private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/** With the immersive setting on, the navigation bar hides until the user swipes it in. */
	public void applyImmersive(boolean immersive) {
		setNavigationBarVisible(!immersive, immersive);
	}

	/** Shows or hides the navigation bar; it is only ever hidden when immersive is on. */
	public void setNavigationBarVisible(boolean visible, boolean immersive) {
		if (isActive()) {
			View decor = activity.getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (visible || !immersive) {
				flags &= ~IMMERSIVE_FLAGS;
			} else {
				flags |= IMMERSIVE_FLAGS;
			}
			decor.setSystemUiVisibility(flags);
		}
	}

	private boolean isActive() {
		// Every public action is a no-op off the main thread or once the activity is finishing.
		return (activity != null) && !activity.isFinishing() && AppUtil.isMainThread();
	}

	private void setTopMargin(View view, int top) {
		if (view != null) {
			// The cast assumes each view sits in a parent whose layout params carry margins;
			// otherwise it throws ClassCastException.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			mlp.topMargin = top;
		}
	}

	/**
	 * show the title and bottom bar.
	 * 
	 * @see #showAnimated(boolean) if you want show with animation.
	 * @see #hideWithOptions(boolean, boolean, boolean)
	 */
	public void show() {
		if (isActive()) {
			// Force the status bar to be shown.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			StatusBarHelper.getHeightAsync(activity, new TopMarginCallback(this));
		}
	}

	/**
	 * @see #show()
	 */
	public void showAnimated(boolean animation) {
		if (isActive()) {
			if (animation) {
				// On Meizu the force-not-fullscreen flag is not set here, and the callback shows
				// the views with no top margin.
				if(!Build.MANUFACTURER.contains("Meizu")){
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
				StatusBarHelper.getHeightAsync(activity, new MeizuTopMarginCallback(this));
			} else
				showViews(0);
		}
	}

	/**
	 * @see #hide(boolean, boolean)
	 */
	public void hideWithDelay(boolean animated) {
		if (isActive()) {
			hideViews();
			if (animated)
				handler.sendEmptyMessageDelayed(MSG_CLEAR_FULLSCREEN, HIDE_DELAY_MS);
		}
	}

	/**
	 * @see #hideWithOptions(boolean, boolean, boolean)
	 */
	public void hide(boolean animated, boolean releaseFullscreen) {
		hideWithOptions(animated, releaseFullscreen, true);
	}

	/**
	 * hide the title and bottom bar.
	 * 
	 * @param animation not used
	 * @param isFullScreen if need clear the force-not-fullscreen flag (not on Meizu).
	 * @param animated whether hiding the views is animated.
	 * @see #show() #showAnimated(boolean)
	 */
	public void hideWithOptions(boolean animation, boolean isFullScreen, boolean animated) {
		if (isActive()) {
			hideViewsAnimated(animated);
			// Meizu devices keep the flag, matching showAnimated which never sets it there.
			if (isFullScreen && !Build.MANUFACTURER.contains("Meizu"))
				// Clear the force-not-fullscreen flag
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	public void release() {
	}

	void showViews(int topMargin) {
		if (isActive() && (views != null)) {
			for (View view : views) {
				if (view != null) {
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
						// The show animation only runs when visibility actually changes, so
						// repeated calls do not replay it.
						view.startAnimation(showAnimation);
					}

					// With translucent bars the margin is left alone, as the layout already
					// accounts for the status bar.
					if (!SmartBarUtils.isTranslucentApply())
						setTopMargin(view, topMargin);

					if (visibilityListener != null)
						visibilityListener.onViewShown(view);
				}
			}
		}
	}

	private void hideViews() {
		hideViewsAnimated(true);
	}

	private void hideViewsAnimated(boolean animation) {
		if (isActive() && (views != null)) {
			for (View view : views) {
				if (view != null) {
					if (view.getVisibility() != View.GONE) {
						view.setVisibility(View.GONE);
						// The hide animation is skipped when animations are disabled in the
						// reading settings.
						if (animation && (hideAnimation != null) && !ReadSettings.getInstance().isAnimationDisabled())
							view.startAnimation(hideAnimation);
					}

					if (visibilityListener != null)
						visibilityListener.onViewHidden(view);
				}
			}
		}
	}

	private StatusBarTrustee(Activity activity) {
		this.activity = activity;
		loadAnimations();
	}

	/** create is not care about how many times to be called, we just bind the instance with the activity. */
	public static StatusBarTrustee create(Activity activity) throws Throwable {
		if (activity == null)
			throw new NullPointerException("activity is null");

		if (!AppUtil.isMainThread())
			throw new RuntimeException("StateBarTrusteer need to running in main thread!");

		return new StatusBarTrustee(activity);
	}

	private void loadAnimations() {
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_jump_top_anim);
		// Show waits 50 ms then runs 200 ms; hide runs 200 ms with no offset.
		showAnimation.setStartOffset(50);
		showAnimation.setDuration(200);

		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_jump_top_anim);
		hideAnimation.setDuration(200);
	}

}
