/*
 * Confirm callback of the chapter buy dialog for CachedChapterLoader. It clears the waiting state,
 * redraws and turns the purchase hint flags on, without dismissing the dialog.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class WmlConfirmListener implements ChapterBuyDialogs.ViewCallback {

	final WmlDialogPuller parent;

	WmlConfirmListener(final WmlDialogPuller parent) {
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
		if(parent.loader.activity.animHandler!=null){
			// If animHandler still has message 0 queued, bookStateHelper is told the player is not
			// playing.
			if(parent.loader.activity.animHandler.hasMessages(0) && parent.loader.activity.bookStateHelper!=null)
				parent.loader.activity.bookStateHelper.setPlayerPlaying(false);
		}
	}

}
