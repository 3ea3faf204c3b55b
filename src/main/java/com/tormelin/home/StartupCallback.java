/*
 * Runs after the startup advert finishes. It opens the startup URL if one is set. Otherwise, when
 * pendingTabIndex is 1, it shows either the shelf guide or the queued dialogs. It also posts a
 * delayed message at most once per instance.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.Logger;
import android.text.TextUtils;

import com.tormelin.Annotations;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;

class StartupCallback implements AdvManager2.OnAdvFinishedListener
{
	final Changdu homeActivity;
	boolean delayedSent;
	
	StartupCallback(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
		this.delayedSent = false;
	}
	
	@Override
	public void onAdvFinished()
	{
		homeActivity.exitConfirmPending = false;
		String target = AppUtil.getStartupUrl();
		if (!TextUtils.isEmpty(target)) {
			String url = target;
			homeActivity.openTargetUrl(url, true);
		} else if (homeActivity.pendingTabIndex == 1) {
			// pendingTabIndex is overwritten at once so this branch does not run again on a later
			// call.
			homeActivity.pendingTabIndex = -9874;
			try {
				// The shelf guide appears only when records exist, the guide has not been shown
				// and the current activity carries the Marker annotation; otherwise
				// DialogDispatcher runs.
				if (FileOpener.hasRecords() && !GuideManager.isShown(GuideManager.GuideType.shelf) && homeActivity.getCurrentActivity().getClass().isAnnotationPresent(Annotations.Marker.class)) {
					homeActivity.showShelfGuide();
				} else {
					DialogDispatcher.dispatch(null, homeActivity);
				}
			} catch (Exception e) {
				// Exceptions here, such as from a null current activity, are logged without
				// stopping the delayed message below.
				LogUtil.Logger.error(e);
			}
		}
		// delayedSent makes the 500 ms message (what 0, arg1 1, arg2 1) post only once per
		// callback instance.
		if (!delayedSent) {
			homeActivity.delayHandler.sendMessageDelayed(homeActivity.delayHandler.obtainMessage(0, 1, 1), 500);
			delayedSent = true;
		}
	}
}
