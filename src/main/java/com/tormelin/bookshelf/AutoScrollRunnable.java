/*
 * Advances the advert pager by one item with smooth scrolling, then posts itself again on
 * slideHandler 3000 ms later, so a single post starts a repeating cycle.
 */
package com.tormelin.bookshelf;

import com.tormelin.payment.PaymentTask;

class AutoScrollRunnable extends PaymentTask {
	final BookShelfActivity activity;

	AutoScrollRunnable(BookShelfActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// A null pager or null handler ends the cycle, because no further post is made.
		if(activity.advertPager == null || activity.slideHandler == null ){
			return;
		}
		activity.advertPager.setCurrentItem(activity.advertPager.getCurrentItem() + 1,true);
		activity.slideHandler.postDelayed(this, 3000);
	}
}
