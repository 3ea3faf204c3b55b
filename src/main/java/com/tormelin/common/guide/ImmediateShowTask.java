/*
 * Runnable that GuideManager.show passes to runOnUiThread; running it calls showGuide right away
 * with the stored activity, guide type and listener, with no delay or extra checks.
 */
package com.tormelin.common.guide;

import android.app.Activity;

final class ImmediateShowTask implements Runnable {
	
	final Activity activity;
	final GuideManager.GuideType guideType;
	final GuideManager.GuideDismissListener listener;
	
	ImmediateShowTask(Activity activity, GuideManager.GuideType guideType, 
			GuideManager.GuideDismissListener listener) {
		this.activity = activity;
		this.guideType = guideType;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		GuideManager.showGuide(this.activity, this.guideType, this.listener);
	}

}
