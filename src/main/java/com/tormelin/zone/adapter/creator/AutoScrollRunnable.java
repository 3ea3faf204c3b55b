/*
 * Performs one auto-scroll step. It shows page `state`, then advances `state` modulo the page
 * count, so with 4 pages, 3 wraps to 0. It then posts the pager's autoPlayTask again after
 * timerDuration plus oneScreenDuration.
 */
package com.tormelin.zone.adapter.creator;

class AutoScrollRunnable implements Runnable {

    final GiftScrollItemCreator.MyViewPager pager;

    AutoScrollRunnable(GiftScrollItemCreator.MyViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.setCurrentItem(pager.state, 3);
        pager.state++;
        pager.state = pager.state % pager.getAdapter().getCount();
        pager.postDelayed(pager.autoPlayTask, pager.timerDuration + pager.oneScreenDuration);
    }
}
