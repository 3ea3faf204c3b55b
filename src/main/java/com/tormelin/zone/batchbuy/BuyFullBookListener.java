/*
 * Callback for the full-book dialog. Cancelling closes the activity only if it is a
 * TROChapterActivity. A completed purchase records an order statistic, closes the activity
 * whatever its type, then starts downloading the bought book.
 */
package com.tormelin.zone.batchbuy;

import com.tormelin.bookread.text.FullBookBuyDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookStatUploader;
import com.tormelin.zone.novelzone.TROChapterActivity;

class BuyFullBookListener implements FullBookBuyDialog.BuyFullBookListener {
	final BatchBuyHelper owner;

	BuyFullBookListener(BatchBuyHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onCancelled() {
		if (owner.activity instanceof TROChapterActivity) {
			owner.activity.finish();
		}

	}

	@Override
	public void onBought(ProtocolData.BuyFullBookResponse resp) {
		BookStatUploader.sendStat(owner.bookId, BookStatUploader.DO_TYPE_ORDER,
				BookStatUploader.BOOK_TYPE_TEXT, owner.extra, "", "");
		owner.activity.finish();
		owner.downloadBookFile(resp.book);
	}
}
