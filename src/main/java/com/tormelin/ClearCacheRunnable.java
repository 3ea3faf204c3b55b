/*
 * Runnable that clears the DrawablePullerProvider cache for the given activity, so the clear can
 * be posted to run later instead of inline.
 */
package com.tormelin;

import com.tormelin.common.data.DrawablePullerProvider;

class ClearCacheRunnable implements Runnable {
	final BaseActivity activity;

	ClearCacheRunnable(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		DrawablePullerProvider.getInstance().clearCache(activity);
	}
}
