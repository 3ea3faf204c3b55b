/*
 * Keeps the reward dialog's page indicator in step with its pager: each newly selected page index
 * is passed to the indicator, while the scroll callbacks do nothing.
 */
package com.tormelin.bookread.text;

import android.support.v4.view.ViewPager;

// 阅读打赏
class RewardPageChangeListener implements ViewPager.OnPageChangeListener {

    final ReadRewardDialog.RewardViewHolder rewardHolder;

    RewardPageChangeListener(ReadRewardDialog.RewardViewHolder holder) {
        this.rewardHolder = holder;
    }
    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        rewardHolder.indicator.setIndex(position);
    }
}
