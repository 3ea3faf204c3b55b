/*
 * Runs the deferred measurement posted by StatusBarHelper.getHeightAsync: on message 4100 it fills
 * the shared height cache through getStatusBarHeight and then passes the cached value to the
 * optional listener.
 */
package com.tormelin.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class StatusBarHeightHandler extends Handler {
	final Activity activity;
	final StatusBarHelper.OnHeightLoadedListener callback;

	StatusBarHeightHandler(Activity activity, StatusBarHelper.OnHeightLoadedListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// same value as the load message sent by StatusBarHelper
		if (msg.what == 4100) {
			// Whatever getStatusBarHeight returns, fallback guesses included, becomes the cached
			// height here.
			StatusBarHelper.cachedHeight = StatusBarHelper.getStatusBarHeight(activity);

			if (callback != null)
				callback.onHeightLoaded(StatusBarHelper.getCachedHeight());
		} else
			super.handleMessage(msg);
	}
}
