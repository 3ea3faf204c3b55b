/*
 * Answers the table layout's questions about showing or hiding the top area. isTopVisibleAt hides
 * the top when a page change lands on a table layout page, except once after a touch recorded
 * lastPage at that same position, and once after returning from search; each case clears its own
 * flag. onShowTop and onShowTopAt show the top when the page is a table layout and listLayout
 * exists. onShowTop also hides the keyboard, clears search focus and hides the search panel
 * outside search mode.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class BookShelfPageListener implements BookShelfTableLayout.ShowTopListener {
	final BookShelfActivity activity;

	BookShelfPageListener(BookShelfActivity activity){
		this.activity = activity;
	}

    @Override
    public boolean isTopVisible() {
    	return activity.isTopVisible(activity.titleBarLocation);
    }

    @Override
    public boolean isTopVisibleAt(int position) {

    	if (position == activity.lastPage) {
    		activity.lastPage = -1;
			return false;
		}
    	
    	if (activity.returnFromSearch) {
    		activity.returnFromSearch = false;
    		return false;
		}

    	// A negative position has no page to inspect.
    	if (position < 0) {
    		return false;
		}
		View pageView = activity.pagerAdapter.getPageView(position);
		if (pageView != null) {
			// The search field lives in the page's parent, and its keyboard is hidden and its
			// focus cleared before the top is hidden.
			View searchText = ((View) pageView.getParent()).findViewById(R.id.search_text);
			if (searchText != null) {
				AppUtil.hideKeyboard(((View) pageView.getParent()).findViewById(R.id.search_text));
				((View) pageView.getParent()).findViewById(R.id.search_text).clearFocus();
			}
			if (pageView instanceof BookShelfTableLayout) {
				if (activity.listLayout != null) {
					activity.listLayout.hideTop(100);
					return true;
				}
			}
	     }
    	
    	return false;
    }

    @Override
    public boolean onShowTop() {
		View pageView = activity.pagerAdapter.getPageView(activity.shelfPager.getCurrentPage());
		if (pageView != null) {
			View searchText = ((View) pageView.getParent()).findViewById(R.id.search_text);
			if (searchText != null) {
				AppUtil.hideKeyboard(((View) pageView.getParent()).findViewById(R.id.search_text));
				((View) pageView.getParent()).findViewById(R.id.search_text).clearFocus();
				activity.requestFocusHide();
			}
			
			if (!activity.isSearchMode) {
				activity.hideSearchPanel();
	    	}
			
			if (pageView instanceof BookShelfTableLayout) {
				if (activity.listLayout != null) {
					activity.listLayout.showTop();
					return true;
				}
			}
	     }
		return false;
    }

    @Override
    public boolean onShowTopAt(int i) {
    	if (i < 0) {
    		return false;
		}
    	
		View pageView = activity.pagerAdapter.getPageView(i);
		if (pageView != null) {
			if (pageView instanceof BookShelfTableLayout) {
				if (activity.listLayout != null) {
					activity.listLayout.showTop();
					return true;
				}
			}
	     }
		return false;
    }
}
