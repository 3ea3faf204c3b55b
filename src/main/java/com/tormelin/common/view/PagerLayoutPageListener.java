/*
 * Keeps a PagerLayout in step with its ViewPager. On each page selection it stores the raw
 * position as currentItem, moves the indicator to the translated position, then notifies
 * pagerChangedListener. Scroll and scroll-state events are ignored.
 */
package com.tormelin.common.view;

import android.support.v4.view.ViewPager;

import com.tormelin.common.widget.CircleFlowIndicator;

class PagerLayoutPageListener implements ViewPager.OnPageChangeListener {
    final PagerLayout layout;

    PagerLayoutPageListener(PagerLayout pagerLayout) {
        layout = pagerLayout;
    }

    @Override
    public void onPageSelected(int selectedPosition) {
        layout.currentItem = selectedPosition;
        if (layout.indicatorView != null) {
            // The ADVANCED style casts indicatorView to CircleFlowIndicator and every other style
            // casts it to PagerIndicator, so the view type must match the style or the cast
            // throws.
            if (layout.styleType == PagerLayout.StyleType.ADVANCED)
                ((CircleFlowIndicator) layout.indicatorView).onPageSwitched(layout.indicatorView,
                        layout.translatePosition(selectedPosition));
            else
                ((PagerIndicator) layout.indicatorView).setIndex(layout.translatePosition(selectedPosition));
        }
        if (layout.pagerChangedListener != null) {
            // The listener receives the raw pager position, not the translated one the indicator
            // gets.
            layout.pagerChangedListener.onPagerChanged(layout.currentItem);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
