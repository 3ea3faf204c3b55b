/*
 * Every message sent here, whatever its what code, makes the home activity exit the app.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final Changdu homeActivity;
	
	RefreshHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;

	}
	
	@Override
	public void handleMessage(Message message)
	{
		homeActivity.exitApp();
	}
}
