/*
 * Handler that, for every message whatever its what code, logs a debug line and hides the
 * activity's lock panel on the handler's thread.
 */
package com.tormelin.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

class LockHandler extends Handler
{	
	final ComicActivity activity;
	
	LockHandler(ComicActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{	
		Logger.debug("lock_timer_Handler");
		activity.hideLockPanel();	
	}
}
