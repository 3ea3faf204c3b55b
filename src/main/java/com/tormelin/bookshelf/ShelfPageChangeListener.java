/*
 * Keeps the ad indicator in step with the ad pager and restarts its auto-slide timer each time
 * scrolling settles.
 */
package com.tormelin.bookshelf;

import android.support.v4.view.ViewPager;

class ShelfPageChangeListener implements ViewPager.OnPageChangeListener {
    final BookShelfActivity activity;

    ShelfPageChangeListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps pager positions onto the ad count; for example, position 7 with 3 items
        // shows index 1.
        activity.advertIndicator.setIndex(position
                % activity.advertItems.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Removing pending callbacks first leaves only one scheduled slide, so payHelper runs
            // once, 3 seconds after the pager goes idle.
            activity.slideHandler.removeCallbacks(activity.payHelper);
            activity.slideHandler.postDelayed(activity.payHelper, 3000L);
        }
    }
}
