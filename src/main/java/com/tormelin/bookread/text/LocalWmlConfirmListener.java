/*
 * Confirm callback of the local chapter buy dialog. It clears the waiting state, redraws, and
 * turns on both the purchase hint and its temporary flag. The dialog and ttsController are left as
 * they are.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class LocalWmlConfirmListener implements ChapterBuyDialogs.ViewCallback {

	final LocalWmlDialogPuller parent;

	LocalWmlConfirmListener(final LocalWmlDialogPuller parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onViewSelected(View view) {
		parent.loader.activity.hideWaiting(); // 隐藏loading提示
		if(parent.loader.activity.textDraw!=null) {
			parent.loader.activity.textDraw.setWaiting(false);
			parent.loader.activity.textDraw.redrawPages();
		}
		AppUtil.setPurchaseHintEnabled(true);
		AppUtil.setPurchaseHintTmp(true);
	}

}
