/*
 * Handles tilt messages with what 1 or 2 by showing the lock panel and restarting a three-second
 * timer, but only when the configured orientation and two static ComicActivity flags match.
 * Message 1 needs orientation 1 with orientationLocked and lockPanelEnabled both true, and
 * afterwards it sets orientationLocked and clears lockPanelEnabled. Message 2 needs orientation 0
 * with orientationLocked true and lockPanelEnabled false, and afterwards it sets lockPanelEnabled.
 */
package com.tormelin.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

import java.util.Timer;

class OrientationHandler extends Handler
{
	final ComicActivity activity;

	OrientationHandler(ComicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			if (activity.settingContent != null)
			{
				int layoutLom = activity.settingContent.getScreenOrientation();
				int subLayoutHorizontal = 1;

				if ((layoutLom == subLayoutHorizontal) && ComicActivity.orientationLocked && ComicActivity.lockPanelEnabled)
				{
					Logger.error("isLANDSCAPE");
					activity.showLockPanel(false);
					// The old timer is cancelled before a new one is created, so only the latest
					// countdown reaches its timeout task.
					if (activity.lockTimer != null)
					{
						activity.lockTimer.cancel();
					}
					activity.lockTimer = new Timer();
					activity.lockTimer.schedule(new OrientationTimeoutTaskA(this), 3000L);
				}
			}
			ComicActivity.orientationLocked = true;
			ComicActivity.lockPanelEnabled = false;
		}
		if (msg.what == 2)
		{
			if (activity.settingContent != null)
			{
				int layoutLom = activity.settingContent.getScreenOrientation();
				int subLayoutRectangular = 0;
				if (layoutLom == subLayoutRectangular && ComicActivity.orientationLocked && !ComicActivity.lockPanelEnabled)
				{
					activity.showLockPanel(false);
					if (activity.lockTimer != null)
					{
						activity.lockTimer.cancel();
					}
					activity.lockTimer = new Timer();
					activity.lockTimer.schedule(new OrientationTimeoutTaskB(this), 3000L);
				}
			}
			ComicActivity.lockPanelEnabled = true;
		}
	}
}
