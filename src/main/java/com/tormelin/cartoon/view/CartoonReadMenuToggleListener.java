/*
 * Switches the reader between day and night mode. The new mode is the opposite of the stored one,
 * and it is saved through CartoonSettings before any themed part refreshes. Each part that exists
 * (popup, bottom menu, top bar, brightness chooser and slide button) is then redrawn for that
 * mode. Finally, an out animation runs on the clicked view, and ToggleAnimationListener swaps the
 * toggle background and plays the in animation. The layout's nightDayListener hears about the
 * click last.
 */
package com.tormelin.cartoon.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.cartoon.CartoonSettings;
import com.tormelin.common.ThemeResources;
import com.tormelin.e.ResourceIds;

/**
 * 当用户点击了日间或者夜间的时候的响应
 */
class CartoonReadMenuToggleListener implements View.OnClickListener {

	/** 所有者类 */
	final CartoonReadMenuFrameLayout layout;

	/**
	 * Instantiates a new cartoon read menu toggle listener.
	 *
	 * @param layout the enclosing instance
	 */
	CartoonReadMenuToggleListener(CartoonReadMenuFrameLayout layout) {
		this.layout = layout;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View view) {
		// dayMode holds the mode being switched to. If day mode is active now, dayMode is false,
		// and the night overlay below is made visible.
		boolean dayMode = !CartoonSettings.isDayMode();

		if (dayMode) {
			layout.nightDayBackground.setVisibility(View.GONE);
		} else {
			layout.nightDayBackground.setVisibility(View.VISIBLE);
		}

		// The mode is saved before the refresh calls below. Those refresh methods take no
		// argument, so any of them that reads CartoonSettings would otherwise still see the old
		// mode.
		CartoonSettings.setDayMode(dayMode);

        if (layout.popManager != null)
			layout.popManager.refreshTheme();

        if (layout.bottomMenu != null)
			layout.bottomMenu.refreshNightMode();

        if (layout.topBar != null)
			layout.topBar.refreshTheme();

        if (layout.lightChooseView != null)
			layout.lightChooseView.refresh();

		if (layout.slideImageButton != null){
			// ThemeResources picks the day or night variant of each drawable from the same flag.
			layout.slideImageButton.setBackgroundResource(ThemeResources.getResourceId("drawable", "cartoon_slid_img_bg", dayMode));
			layout.slideImageButton.setImageResource(ThemeResources.getResourceId("drawable", "cartoon_slid_img_src_selector", dayMode));
		}
		Animation hideAnimation = AnimationUtils.loadAnimation(view.getContext(), ResourceIds.MiscIds.modeSwitchOut );
		Animation showAnimation = AnimationUtils.loadAnimation(view.getContext(), ResourceIds.MiscIds.modeSwitchIn );
		view.startAnimation(hideAnimation);

		// The end listener gets the new mode and the in animation. It shows the day or night
		// background on nightDayText and then starts showAnimation there.
		hideAnimation.setAnimationListener(new ToggleAnimationListener(this,dayMode,showAnimation));
		if (layout.nightDayListener != null)
			layout.nightDayListener.onClick(view);
	}
}
