/*
 * Receives the outcome of the full-book purchase dialog that FullBookBuyTask opens. A cancel
 * clears the waiting state and redraws the pages. A purchase sends a BookStatUploader record and
 * then reloads the chapter.
 */
package com.tormelin.bookread.text;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;

class FullBookBuyCallback implements FullBookBuyDialog.BuyFullBookListener {

	final FullBookBuyTask parent;
	
	FullBookBuyCallback(final FullBookBuyTask parent) {
		super();
		
		this.parent = parent;
	}
	
	@Override
	public void onCancelled() {
		parent.loader.activity.hideWaiting(); // 隐藏loading提示
		if(parent.loader.activity.textDraw != null) {
			parent.loader.activity.textDraw.setWaiting(false);
			parent.loader.activity.textDraw.redrawPages();
		}
	}
	
	@Override
	public void onBought(ProtocolData.BuyFullBookResponse resonse) {
		BookStatUploader.sendStat(parent.loader.activity.bookId,BookStatUploader.DO_TYPE_SHARE,BookStatUploader.DO_TYPE_NONE,AppUtil.getUrlParam(parent.loader.activity.getIntent().getStringExtra("key_primeval_url"), "dstat"),"","");

		// The reload reuses the loader's autoBuy, index and dualPage, and asks for a full load
		// only when the original response was ready.
		boolean full = parent.response != null && parent.response.isReady();
		parent.loader.activity.loadChapterAsync(false, parent.loader.autoBuy, parent.loader.index, parent.loader.dualPage, full);
	}

}
