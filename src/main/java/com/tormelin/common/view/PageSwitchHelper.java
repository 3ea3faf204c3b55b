/*
 * Walks a page's view tree depth first, pausing or resuming every AutoScrollViewPager it finds. It
 * does not descend into a banner it has found.
 */
package com.tormelin.common.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hooks for a pager page that is left or entered: the auto-scrolling banners of a page only run
 * while it is the current one.
 */
public class PageSwitchHelper {

	public static void onPageLeave(View page) {
		setBannersRunning(page, false);
	}

	public static void onPageEnter(View page) {
		setBannersRunning(page, true);
	}

	private static void setBannersRunning(View view, boolean running) {
		if (view instanceof AutoScrollViewPager) {
			// Resume restarts only banners that were started, because pause keeps their started
			// flag.
			if (running) {
				((AutoScrollViewPager) view).resumeAutoScroll();
			} else {
				((AutoScrollViewPager) view).pauseAutoScroll();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setBannersRunning(group.getChildAt(i), running);
			}
		}
	}
}
