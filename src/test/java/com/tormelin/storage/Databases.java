/*
 * Waits for the background pool to go idle, polling at most 100 times at 50 ms each (about five
 * seconds). It then closes the database handles, so the next getter opens this test's files.
 */
package com.tormelin.storage;

import com.tormelin.zone.style.BackgroundTask;

import java.util.concurrent.ThreadPoolExecutor;

/** Gives a test the app's databases of this test's files, after the start-up work that opens them is done. */
final class Databases {
	private Databases() {
	}

	static void fresh() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundTask.THREAD_POOL_EXECUTOR;
		for (int k = 0; k < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); k++) {
			Thread.sleep(50);
		}
		// Robolectric gives each test new files: drop the handles kept from the last one.
		DatabaseManager.closeAll();
	}
}
