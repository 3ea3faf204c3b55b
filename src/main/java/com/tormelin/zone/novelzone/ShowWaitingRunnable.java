/*
 * UI-thread runnable that ChapterLoadThread2 posts before loading, to show the activity's waiting
 * indicator with argument 1.
 */
package com.tormelin.zone.novelzone;

class ShowWaitingRunnable implements Runnable {

	final ChapterLoadThread2 loader;

	ShowWaitingRunnable(ChapterLoadThread2 loader) {
		this.loader = loader;
	}

	public void run() {
		loader.activity.showWaiting(1);
	}
}
