/*
 * Runs when a page has loaded. It records the tab index from arg1, closes the advert manager and
 * sign tip, and subscribes the activity to push messages. It also moves guideState off 0 and logs
 * the startup time once.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.Logger;
import android.os.Handler;
import android.os.Message;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.push.PushManager;

class LoadedHandler extends Handler
{
	final Changdu homeActivity;
	
	LoadedHandler(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		homeActivity.pendingTabIndex = msg.arg1;
		if (homeActivity.advManager2 != null) {
			homeActivity.advManager2.markClosed();
		}
		if (homeActivity.signFloatView != null) {
			homeActivity.signFloatView.removeSignTip();
		}
		PushManager.getInstance(ApplicationInit.appContext).addListener(homeActivity);
		if (Changdu.guideState == 0) {
			// Only state 0 becomes 3; any other guide state is kept.
			Changdu.guideState = 3;
		}

		if (homeActivity.startTime > 0) {
			LogUtil.Logger.error("$$  >>>> loaded: " + (System.currentTimeMillis() - homeActivity.startTime));
			// Setting startTime to -1 makes the timing log appear only for the first message.
			homeActivity.startTime = -1;
		}
	}
}
