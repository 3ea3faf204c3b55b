/*
 * Reloads the activity's current page into its left image view when run, passing the fixed value
 * 1562 to loadPageIntoView.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class DelayedRefreshTask extends PaymentTask
{
	final ComicActivity activity;

	DelayedRefreshTask(ComicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.loadPageIntoView(activity.currentPage, activity.leftImage, 1562);
	}
}
