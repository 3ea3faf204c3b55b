/*
 * Completion callback that DownloadHintHandler passes to PurchaseManager.dispatchMessage.
 * onComplete is empty, so completion triggers nothing here.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.batchbuy.PurchaseManager;

class DownloadFinishListener implements PurchaseManager.CompleteListener {

	final DownloadHintHandler parent;

	DownloadFinishListener(final DownloadHintHandler parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onComplete() {
		
	}

}
