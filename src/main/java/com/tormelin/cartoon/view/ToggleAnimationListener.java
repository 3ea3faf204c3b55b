package com.tormelin.cartoon.view;

import android.view.animation.Animation;

import com.tormelin.e.ResourceIds;

/**
 * 日夜间切换动画结束后更新切换按钮的背景并播放后续动画
 */
class ToggleAnimationListener implements Animation.AnimationListener {
	/**
	 * Runs when the hide animation ends: it swaps the toggle's background to the new mode and then
	 * plays the show animation.
	 */
	final CartoonReadMenuToggleListener owner;
	final boolean visible;
	final Animation nextAnimation;

	/**
	 * Instantiates a new toggle animation listener.
	 *
	 * @param owner the owner
	 * @param dayMode the day mode
	 * @param nextAnimation the next animation
	 */
	ToggleAnimationListener(CartoonReadMenuToggleListener owner,
							boolean dayMode, Animation nextAnimation) {
		this.owner = owner;
		// Holds the target mode: true means day.
		this.visible = dayMode;
		this.nextAnimation = nextAnimation;
	}

	/**
	 * The background changes only once the hide animation has finished, so the swap is not seen
	 * mid-animation. The show animation then starts on nightDayText, not on the clicked view.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		//当动画播放结束时，切换背景图片
		if (visible)
			owner.layout.nightDayText
					.setBackgroundResource(ResourceIds.DrawableIds.dayModeBackground);
		else
			owner.layout.nightDayText
					.setBackgroundResource(ResourceIds.DrawableIds.nightModeBackground);

		//启动动画结束后的动画效果
		owner.layout.nightDayText.startAnimation(nextAnimation);

	}

	/**
	 * @see Animation.AnimationListener#onAnimationRepeat(Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * @see Animation.AnimationListener#onAnimationStart(Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}
}
