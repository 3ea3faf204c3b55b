/*
 * Listener for the full-book purchase dialog. Cancelling only hides the activity's waiting
 * indicator. A completed purchase marks the chapter at the stored index as paid, replays the click
 * on it and uploads a stat event.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.bookread.text.FullBookBuyDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookStatUploader;

class BuyBookCallback implements FullBookBuyDialog.BuyFullBookListener {

	final ROChapterActivity activity;
	final int chapterIndex;

	BuyBookCallback(ROChapterActivity activity, int i) {
		this.activity = activity;
		this.chapterIndex = i;
	}

	public void onCancelled() {
		activity.hideWaiting();
	}

	public void onBought(ProtocolData.BuyFullBookResponse resp) {
		// The flag is set before the click is replayed, so the click handling already sees the
		// updated chapter.
		activity.chapters[chapterIndex].setPaid(1);
		activity.handleChapterClick(chapterIndex);
		// The from id is read from the launching intent's extras, so the activity must have been
		// started with extras.
		BookStatUploader.sendStat(activity.bookId,
				BookStatUploader.DO_TYPE_SHARE,
				BookStatUploader.DO_TYPE_NONE, activity.getIntent().getExtras()
						.getString("from_id"), "", "");
	}
}
