/*
 * Click handler that the adapter attaches to a row's waiting-download control. A click forwards
 * the row view and the chapter's item id to the adapter's ItemClickListener.
 */
package com.tormelin.zone.novelzone;

import android.view.View;

class ChapterBuyClickListener implements View.OnClickListener {

	final ChapterListAdapter owner;
	final ROChapterItem.ItemClickListener callback;
	final ROChapterItem item;
	final ChapterInfo chapter;

	ChapterBuyClickListener(ChapterListAdapter adapter,
			ROChapterItem.ItemClickListener listener, ROChapterItem view,
			ChapterInfo chapterInfo) {
		this.owner = adapter;
		this.callback = listener;
		this.item = view;
		this.chapter = chapterInfo;
	}

	public void onClick(View v) {
		callback.onItemClick(item, chapter.getItemId());
	}
}
