/*
 * UI-thread Runnable that opens the full-book purchase dialog at the bottom of the screen, wired
 * to FullBookBuyCallback.
 */
package com.tormelin.bookread.text;

import com.tormelin.purchase.BuyItemInfo;

class FullBookBuyTask implements Runnable {

	final CachedChapterLoader loader;
	final BuyItemInfo response;
	
	FullBookBuyTask(final CachedChapterLoader loader, final BuyItemInfo response) {
		super();
		
		this.loader = loader;
		this.response = response;
	}
	
	@Override
	public void run() {
		// getBookInfo() is non-null here because CachedChapterLoader posts this task only after
		// checking it.
		FullBookBuyDialog chapterBuyDialog = new FullBookBuyDialog(loader.activity, loader.activity.bookId, loader.activity.getBookName(), response.getBookInfo().getSiteId(), new FullBookBuyCallback(this));
		chapterBuyDialog.showAtBottom();
	}
	
}
