package com.tormelin.realvoice;

import java.util.List;

class ListRefreshRunnable implements Runnable {

	final VoiceBookCategoryActivity activity;
	final List<ChapterItem> items;

	ListRefreshRunnable(VoiceBookCategoryActivity _activity, List<ChapterItem> _items) {
		activity = _activity;
		items = _items;
	}

	@Override
	public void run() {
		if (activity.adapter != null)
			activity.adapter.setData(items);

		// Repositions only once per load and clears the flag right away. The selection goes one
		// row above the index that retTagType finds.
		if (activity.created) {
			activity.created = false;
			int index = activity.retTagType(items);
			if (index > -1) {
				activity.chapterList.setSelection(index - 1);
			} else {
				activity.chapterList.setSelection(0);
			}
		}
	}
}
