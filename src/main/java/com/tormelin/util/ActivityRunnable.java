/*
 * Runnable that, when run, passes its activity to DialogDispatcher.dispatch with null as the first
 * argument.
 */
package com.tormelin.util;

import android.app.Activity;

import com.tormelin.home.DialogDispatcher;

final class ActivityRunnable implements Runnable {

	final Activity activity;
	
	ActivityRunnable(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		DialogDispatcher.dispatch(null, activity);
	}

}
