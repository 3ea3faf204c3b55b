/*
 * When the back key is released, calls the ViewCallback with a null view; key-down events and
 * other keys are ignored. Returning false leaves the dialog's own back handling in place.
 */
package com.tormelin.zone.batchbuy;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyCallbackListener implements DialogInterface.OnKeyListener {
	final ChapterBuyDialogs.ViewCallback callback;

	KeyCallbackListener(ChapterBuyDialogs.ViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		if (callback != null) {
			callback.onViewSelected(null);
		}
		return false;
	}
}
