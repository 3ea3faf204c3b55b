/*
 * Shelf pager listener that syncs the indicator and current page on selection and resets the list
 * offset when the scroll state is 0. While the advert is not closed, it passes scroll states to
 * the drag helper in edit mode and broadcasts HIDE_ACTION.
 */
package com.tormelin.bookshelf;

import android.content.Intent;

import com.tormelin.common.view.BookShelfViewPager;
import com.tormelin.home.Changdu;

class ViewPagerListener implements BookShelfViewPager.OnPageChangeListener {
    final BookShelfActivity activity;

    ViewPagerListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.shelfIndicator != null) {
            // It reads the pager's current item rather than the position argument, and it skips
            // the whole block when no indicator exists.
            activity.shelfIndicator.setIndex(activity.shelfPager.getCurrentItem());
            activity.currentPage = activity.shelfPager.getCurrentItem();
            activity.hideSearchPanel();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {
        if (scrollState == 0 && activity.listLayout != null) {
            activity.listLayout.setOffset(0);
        }
        if (!activity.isAdvertClosed) {
            if (activity.isEditMode) {
                if (activity.dragHelper != null) {
                    activity.dragHelper.onScrollStateChanged(scrollState);
                }
            }
            // The broadcast goes out on every scroll state change while the advert is not closed,
            // in edit mode or not.
            Intent intent = new Intent();
            intent.setAction(Changdu.HIDE_ACTION);
            activity.sendBroadcast(intent);
        }
    }
}
