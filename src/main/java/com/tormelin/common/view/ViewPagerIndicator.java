package com.tormelin.common.view;

import changdu.android.support.v4.view.ViewPager;

/**
 * Tab indicator that is bound to a ViewPager.
 */
public interface ViewPagerIndicator {
    void setViewPager(ViewPager viewPager);

    void updateTabWidth();
}
