/*
 * Decides what a swipe does on the home screen. If the current child activity is one of four known
 * page types, that page handles the swipe itself. Otherwise the current activity is finished when
 * the home can go back. The boolean result reports whether the swipe was consumed.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.util.SwipeGestureListener;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.style.StyleActivity;

class BackPressHandler implements SwipeGestureListener.SwipeHandler
{
	final Changdu homeActivity;
	
	BackPressHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public boolean handleSwipe()
	{
		// Each branch returns the page's own onFlingExitExcute result, so the page decides whether
		// the swipe is consumed.
		if (homeActivity.getCurrentActivity() instanceof BookStoreActivity) {
			return ((BaseActivity) homeActivity.getCurrentActivity()).onFlingExitExcute();
		} else if (homeActivity.getCurrentActivity() instanceof StyleActivity) {
			return ((StyleActivity) homeActivity.getCurrentActivity()).onFlingExitExcute();
		} else if (homeActivity.getCurrentActivity() instanceof SearchActivity) {
			return ((SearchActivity) homeActivity.getCurrentActivity()).onFlingExitExcute();
		} else if (homeActivity.getCurrentActivity() instanceof BookShelfActivity) {
			return ((BookShelfActivity) homeActivity.getCurrentActivity()).onFlingExitExcute();
		} else if (homeActivity.canGoBack()) {
			// Finishing the current child is reached only when canGoBack is true; returning true
			// marks the swipe as handled.
			homeActivity.getCurrentActivity().finish();
			return true;
		}
		return false;
	}
}
