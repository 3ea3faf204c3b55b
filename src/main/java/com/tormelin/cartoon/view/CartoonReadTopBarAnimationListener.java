/*
 * Shows or hides the reading top bar when a tagged slide animation starts, and switches the
 * window's fullscreen state to match. The tag is compared against the bar's showAnimType and
 * hideAnimType strings. Animations that are not TagTranslateAnimation, or that carry no String
 * tag, only reach the base listener.
 */
package com.tormelin.cartoon.view;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.tormelin.cartoon.view.animation.TagTranslateAnimation;

/**
 * 根据动画标签显示或隐藏顶栏，并切换全屏状态
 */
class CartoonReadTopBarAnimationListener extends
		CartoonBottomMenu.AnimationStateListener {

	/** The enclosing instance. */
	final CartoonReadTopBar bar;
	
	/**
	 * Instantiates a new cartoon read top bar animation listener.
	 *
	 * @param bar the enclosing instance
	 */
	CartoonReadTopBarAnimationListener(CartoonReadTopBar bar) {
		super();
		this.bar = bar;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// The base AnimationStateListener runs first in each callback, before the tag is checked.
		super.onAnimationStart(animation);

		if ((animation instanceof TagTranslateAnimation)) {

			final TagTranslateAnimation ttAnimation = (TagTranslateAnimation) animation;
			Object tag = ttAnimation.getTag();

			/*动画开始时显示界面*/

			if ((tag != null) && (tag instanceof String)) {
				if (tag.equals(bar.showAnimType)) {
					// When the show animation starts, the bar is made visible and fullscreen is
					// cleared, so the status bar comes back together with the bar.
					bar.show();
					if (bar.getContext() instanceof Activity) {
						Window win = ((Activity) bar.getContext()).getWindow();
						win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				} else if (tag.equals(bar.hideAnimType)) {
					// A hide animation hides the bar at its start and turns fullscreen on. The end
					// callback below calls hide again for the same tag.
					bar.hide();
					if (bar.getContext() instanceof Activity) {
						Window win = ((Activity) bar.getContext()).getWindow();
						win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		super.onAnimationEnd(animation);
		
		/*确信动画是结束时*/
		if ((animation instanceof TagTranslateAnimation)) {

			final TagTranslateAnimation ttAnimation = (TagTranslateAnimation) animation;
			
			Object tag = ttAnimation.getTag();
			

			if ((tag != null) && (tag instanceof String)) {
				if (!tag.equals(bar.showAnimType) && tag.equals(bar.hideAnimType)) {
					bar.hide();
				}
			}
		}
	}
}
