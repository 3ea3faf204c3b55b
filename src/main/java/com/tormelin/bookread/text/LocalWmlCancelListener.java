/*
 * Cancel callback of the local chapter buy dialog. It unregisters itself from ttsController,
 * closes the dialog and the waiting state, and reloads the chapter.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class LocalWmlCancelListener implements ChapterBuyDialogs.ActionCallback {

	final LocalWmlDialogPuller parent;

	LocalWmlCancelListener(final LocalWmlDialogPuller parent) {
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
		// Restores the hint setting from the temporary flag that the checkbox wrote. For example,
		// a checked box left the flag false, so hints end up disabled.
		AppUtil.setPurchaseHintEnabled(AppUtil.isPurchaseHintTmp());
		// The local loader has only the reload flag; index and dualPage take their defaults.
		parent.loader.activity.loadChapterAsync(false, parent.loader.reload, 0, false, parent.response != null && parent.response.isReady());
	}

}
