/*
 * Main-thread dispatcher: code 10000 triggers auto-login and 10001 requests topics. Any other code
 * goes to the default Handler.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler
{
	final Changdu homeActivity;
	
	HomeHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;

	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
			case 10000:
				homeActivity.autoLoginIfNeeded();
				return;
			case 10001:
				homeActivity.requestTopics();
				return;
		}
		super.handleMessage(msg);
	}
}
