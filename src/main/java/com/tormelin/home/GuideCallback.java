/*
 * When the shelf guide closes while an update dialog is pending, clears the pending ad and update
 * and drops the flag. It then asks the bookshelf for an advert if the bookshelf is the current
 * page.
 */
package com.tormelin.home;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.common.guide.GuideManager;

class GuideCallback implements GuideManager.GuideDismissListener
{
	final Changdu homeActivity;
	
	GuideCallback(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onDismissed(GuideManager.GuideType type)
	{
		// Other guide types, or no pending dialog, leave everything unchanged.
		if (type == GuideManager.GuideType.shelf && homeActivity.showUpdateDialog)
		{
			BookShelfOps.clearPendingAd(Changdu.instance);
			BookShelfOps.clearPendingUpdate(Changdu.instance);
			// Clearing the flag keeps this block from running again on a later dismissal.
			homeActivity.showUpdateDialog = false;
			if ((homeActivity.getCurrentActivity() instanceof BookShelfActivity))
				((BookShelfActivity) homeActivity.getCurrentActivity()).requestAdvert();
		}
	}
}
