/*
 * Cancel callback of the chapter buy dialog opened for CachedChapterLoader. It unregisters itself
 * from ttsController and closes the dialog and the waiting state. It then restores the hint
 * setting from the temporary flag and reloads the chapter.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class WmlCancelListener implements ChapterBuyDialogs.ActionCallback {

	final WmlDialogPuller parent;

	WmlCancelListener(final WmlDialogPuller parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onAction() {
		parent.loader.activity.ttsController = null;
		if(parent.loader.activity.progressDialog != null) {
			parent.loader.activity.progressDialog.dismiss();
		}
		parent.loader.activity.hideWaiting(); // 隐藏loading提示
		if(parent.loader.activity.textDraw != null) {
			parent.loader.activity.textDraw.redrawPages();
		}
		AppUtil.setPurchaseHintEnabled(AppUtil.isPurchaseHintTmp());
		// The reload reuses the loader's autoBuy, index and dualPage. full is true only if the
		// BuyItemInfo was ready.
		parent.loader.activity.loadChapterAsync(false, parent.loader.autoBuy, parent.loader.index, parent.loader.dualPage,
				parent.response != null && parent.response.isReady());
	}

}
