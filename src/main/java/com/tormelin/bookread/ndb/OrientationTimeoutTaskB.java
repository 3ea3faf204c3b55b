/*
 * Runs when the orientation handler's three-second timer fires, and sends an empty what-0 message
 * to the activity's uiHandler if that handler is set.
 */
package com.tormelin.bookread.ndb;

import java.util.TimerTask;

class OrientationTimeoutTaskB extends TimerTask
{
	final OrientationHandler owner;

	OrientationTimeoutTaskB(OrientationHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.activity.uiHandler != null)
		{
			owner.activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
