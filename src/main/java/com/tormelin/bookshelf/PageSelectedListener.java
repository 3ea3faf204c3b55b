/*
 * Scroll callback from the shelf pager that passes each scroll position to the list layout as its
 * offset, except in edit mode or when no list layout exists.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.view.BookShelfViewPager;

class PageSelectedListener implements BookShelfViewPager.OnScrollListener {
    final BookShelfActivity activity;

    PageSelectedListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(int position) {
        if (!activity.isEditMode) {
            if (activity.listLayout != null)
                activity.listLayout.setOffset(position);
        }
    }
}
