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

    /**
     * Wraps the page position into the indicator range; an empty advertItems makes the modulo
     * throw.
     */
    @Override
    public void onPageSelected(int position) {
        activity.advertIndicator.setIndex(position
                % activity.advertItems.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: the pager has come to rest
        if (state == 0) {
            activity.slideHandler.removeCallbacks(activity.payHelper);
            activity.slideHandler.postDelayed(activity.payHelper, 3000L);
        }
    }
}
