/*
 * On each page selection, tells PageSwitchHelper that the previous tab's BookStoreLayout was left
 * and the new one entered. Both are looked up in the adapter's pages by index; the listener then
 * stores the new index and logs an analytics event.
 */
package com.tormelin.zone;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.tormelin.Analytics;
import com.tormelin.common.view.PageSwitchHelper;

class BookStorePageChangeListener implements ViewPager.OnPageChangeListener {

    final BookStoreActivity activity;

    BookStorePageChangeListener(BookStoreActivity bsa) {
        activity = bsa;
    }

    @Override
    public void onPageSelected(int i) {
        if (activity.viewPager != null && activity.viewPager.getAdapter() != null) {
            // The pager's children are in the order they were added, not by tab, so each tab's page
            // comes from the adapter.
            SparseArray<Object> pages = ((BookStorePagerAdapter) activity.viewPager.getAdapter()).pages;

            // tabIndex still holds the previous tab here; it is overwritten only after the leave
            // and enter calls.
            Object view = pages.get(activity.tabIndex);

            if (view != null && view instanceof BookStoreLayout) {
                PageSwitchHelper.onPageLeave((BookStoreLayout) view);
            }
            view = pages.get(i);
            if (view != null && view instanceof BookStoreLayout) {
                PageSwitchHelper.onPageEnter((BookStoreLayout) view);
            }
        }
        BookStoreActivity.currentIndex = i;
        activity.tabIndex = i;

        // The event id is "3300" plus the index, so selecting page 2 sends "33002".
        Analytics.trackEventValue(activity,"3300"+i,"书城_顶部标签_"+i);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
