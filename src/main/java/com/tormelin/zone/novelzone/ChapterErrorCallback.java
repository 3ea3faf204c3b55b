/*
 * Handles a batch-buy selection. Type 1 sets the purchase title to the message. Any other type
 * applies purchase options and clears the loader's loading state.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.batchbuy.BatchBuyHelper;
import com.tormelin.zone.batchbuy.PurchaseManager;

class ChapterErrorCallback implements BatchBuyHelper.OnSelectListener{
	final ROChapterActivity activity;
	
	ChapterErrorCallback(ROChapterActivity activity){
		this.activity = activity;
	}

	@Override
    public void onSelect(int type, String message) {
        if(type == 1) {
        	PurchaseManager.setTitle(message);
        }else { 
        	// The flags are the reverse of the (false, true) that ChapterCacheClearCallback uses
        	// on cancel.
        	PurchaseManager.applyOptions(true, false);
            if (null != this.activity.chapterLoader)
            	this.activity.chapterLoader.setLoading(false);
        }
    }

}
