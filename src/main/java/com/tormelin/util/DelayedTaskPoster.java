/*
 * Debounces a UserInfoFetchTask on the main handler, reusing one task instance across calls.
 */
package com.tormelin.util;

import com.tormelin.ApplicationInit;

public class DelayedTaskPoster {
	static Runnable pendingTask;
	
	public static void postDelayed() {
		if (pendingTask == null) {
			pendingTask = new UserInfoFetchTask();
		}
		// Removing the queued run first makes calls within one second collapse into a single run,
		// one second after the last call.
		ApplicationInit.mainHandler.removeCallbacks(pendingTask);
		ApplicationInit.mainHandler.postDelayed(pendingTask, 1000);
	}
}
