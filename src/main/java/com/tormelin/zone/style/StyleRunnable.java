/*
 * Runnable that calls initUserState on the held StyleActivity when it runs.
 */
package com.tormelin.zone.style;

class StyleRunnable implements Runnable {

	final StyleActivity activity;

	StyleRunnable(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initUserState();
	}
}
