package com.tormelin.realvoice;

import java.util.List;

class ListRefreshRunnable implements Runnable {

	final VoiceBookCategoryActivity activity;
	final List<? extends VoiceItem> items;

	ListRefreshRunnable(VoiceBookCategoryActivity _activity, List<? extends VoiceItem> _items) {
		activity = _activity;
		items = _items;
	}

	@Override
	public void run() {
		if (activity.adapter != null)
			activity.adapter.setItems(items);

		// Repositions only once per load and clears the flag right away. The selection goes one
		// row above the index that findCheckedIndex finds.
		if (activity.created) {
			activity.created = false;
			int index = activity.findCheckedIndex(items);
			if (index > -1) {
				activity.chapterList.setSelection(index - 1);
			} else {
				activity.chapterList.setSelection(0);
			}
		}
	}
}
