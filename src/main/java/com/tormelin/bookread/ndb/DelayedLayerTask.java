/*
 * Reloads the activity's current page into its right image view when run, passing the fixed value
 * 1762 to loadPageIntoView.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.payment.PaymentTask;

class DelayedLayerTask extends PaymentTask
{
	final ComicActivity activity;

	DelayedLayerTask(ComicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.loadPageIntoView(activity.currentPage, activity.rightImage, 1762);
	}
}
