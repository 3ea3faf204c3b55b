/*
 * Runnable posted by GuideManager.showDelayed; when it runs, it sends a delayed message whose
 * handler shows the stored guide once delayMillis has passed.
 */
package com.tormelin.common.guide;

import android.app.Activity;

final class DelayedShowTask implements Runnable {
	
	final Activity activity;
	final GuideManager.GuideType guideType;
	final GuideManager.GuideDismissListener listener;
	final int delayMillis;
	
	DelayedShowTask(Activity activity, GuideManager.GuideType guideType, 
			GuideManager.GuideDismissListener listener, int delayMillis) {
		this.activity = activity;
		this.guideType = guideType;
		this.listener = listener;
		this.delayMillis = delayMillis;
	}
	
	@Override
	public void run() {
		// A new handler is made on each run and bound to the running thread, which is the UI
		// thread when posted through runOnUiThread.
		final DelayedShowHandler handler = new DelayedShowHandler(this);
		handler.sendEmptyMessageDelayed(0, delayMillis);
	}

}
