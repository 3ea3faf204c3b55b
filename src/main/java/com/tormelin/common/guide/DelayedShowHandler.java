/*
 * Receives the message DelayedShowTask sends after its delay and then shows that task's guide
 * through GuideManager.showGuide, ignoring the message content.
 */
package com.tormelin.common.guide;

import android.os.Handler;
import android.os.Message;

class DelayedShowHandler extends Handler {

	final DelayedShowTask task;
	
	DelayedShowHandler(DelayedShowTask task) {
		this.task = task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		GuideManager.showGuide(this.task.activity, this.task.guideType, this.task.listener);
	}
	
}
