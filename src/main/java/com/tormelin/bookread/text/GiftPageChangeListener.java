/*
 * Keeps the page indicator in step with the gift pager by passing it each newly selected page
 * index; scroll callbacks do nothing.
 */
package com.tormelin.bookread.text;

import android.support.v4.view.ViewPager;

class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChapterRewardDialog.DialogViewHolder holder;

    GiftPageChangeListener(ChapterRewardDialog.DialogViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        holder.pagerIndicator.setIndex(position);
    }
}
