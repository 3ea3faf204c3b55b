/*
 * Wraps one VoiceItem so that the activity's updateItemView refreshes its row when this runnable
 * runs.
 */
package com.tormelin.realvoice;

class ListUpdateRunnable implements Runnable {

	final VoiceBookCategoryActivity activity;
	final VoiceItem item;

	ListUpdateRunnable(VoiceBookCategoryActivity _activity, VoiceItem _item) {
		activity = _activity;
		item = _item;
	}

	@Override
	public void run() {
		activity.updateItemView(item);
	}
}
