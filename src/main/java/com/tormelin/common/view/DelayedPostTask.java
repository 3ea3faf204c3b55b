/*
 * Posts a scroller task for a view and three offsets once the BookShelfLayout stops animating,
 * checking again every 10 ms while it is animating.
 */
package com.tormelin.common.view;

import android.view.View;

class DelayedPostTask implements Runnable {
	final BookShelfLayout layout;
	final View view;
	final int offsetX;
	final int offsetY;
	final int offsetZ;

	DelayedPostTask(BookShelfLayout layout, View view, int offsetX, int offsetY, int offsetZ) {
		super();
		this.layout = layout;
		this.view = view;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
	}

	@Override
	public void run() {
		if (!layout.animating) {
			layout.handler.post(layout.scroller.createTask(view, offsetX, offsetY, offsetZ));
		} else {
			// Polling has no retry limit and stops only once animating is false.
			layout.handler.postDelayed(this, 10L);
		}
	}
}
