/*
 * Checkbox callback of the local buy dialog. It stores the inverse of the box, so a checked box
 * leaves hints disabled after a cancel.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class LocalWmlDialogShowListener implements ChapterBuyDialogs.CheckCallback {

	final LocalWmlDialogPuller parent;

	LocalWmlDialogShowListener(final LocalWmlDialogPuller parent) {
		this.parent = parent;
	}

	@Override
	public void onCheckChanged(View view , boolean isChecked){
		AppUtil.setPurchaseHintTmp(!isChecked);
	}
}
