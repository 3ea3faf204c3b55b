/*
 * Timer task that, on its timer thread, sends an empty what-0 message to the activity's uiHandler,
 * skipping the send while that handler is null.
 */
package com.tormelin.bookread.ndb;

import java.util.TimerTask;

class HandlerPingTask extends TimerTask
{
	final ComicActivity activity;

	HandlerPingTask(ComicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.uiHandler != null)
		{
			activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
