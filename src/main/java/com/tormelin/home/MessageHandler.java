/*
 * Forwards each message's what code to the activity's handleMessage, on this handler's thread.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
	final Changdu homeActivity;
	
	MessageHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		homeActivity.handleMessage(msg.what);
	}
}
