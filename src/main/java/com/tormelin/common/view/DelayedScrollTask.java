/*
 * Waits for a BookShelfLayout to be ready, retrying every 200 ms, then starts a refresh by
 * smoothly scrolling to minus the header height.
 */
package com.tormelin.common.view;

class DelayedScrollTask implements Runnable {
	final BookShelfLayout layout;

	final int position;

	DelayedScrollTask(BookShelfLayout layout, int position) {
		super();
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void run() {
		if (layout.isReady()) {
			// Once the layout is ready the task ends even when canRefresh is false, and no retry
			// is scheduled.
			if (layout.canRefresh()) {
				layout.prepareRefresh();
				layout.smoothScrollTo(-layout.getHeaderHeight(), layout.scrollDuration, position);
			}
		} else {
			layout.handler.postDelayed(this, 200L);
		}
	}
}
