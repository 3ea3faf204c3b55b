/*
 * Timer task that logs a debug line and then, if the activity's uiHandler is not null, sends it an
 * empty message with what 0.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.changdulib.util.Logger;

import java.util.TimerTask;

class LockTimerTask extends TimerTask
{
	final ComicActivity activity;

	LockTimerTask(ComicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Logger.debug("lock_timer new TimerTask");
		if (activity.uiHandler != null)
		{
			activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
