/*
 * Runnable that finishes the given activity, so the finish can be posted or delayed.
 */
package com.tormelin;

class FinishRunnable implements Runnable {
	final BaseActivity activity;

	FinishRunnable(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
