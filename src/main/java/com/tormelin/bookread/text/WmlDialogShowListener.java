/*
 * Checkbox callback of the buy dialog. It stores the inverse of the box in the temporary hint flag
 * that WmlCancelListener reads.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class WmlDialogShowListener implements ChapterBuyDialogs.CheckCallback {

	final WmlDialogPuller parent;

	WmlDialogShowListener(final WmlDialogPuller parent) {
		this.parent = parent;
	}

	@Override
	public void onCheckChanged(View view , boolean isChecked){
		AppUtil.setPurchaseHintTmp(!isChecked);
	}
}
