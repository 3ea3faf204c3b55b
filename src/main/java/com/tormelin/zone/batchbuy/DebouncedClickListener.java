/*
 * Runs the ActionCallback on a click only when AppUtil.hasDelegateFlags accepts the clicked view's
 * hash code with 1000; a null callback is skipped.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

import com.tormelin.util.AppUtil;

final class DebouncedClickListener implements View.OnClickListener {
	final ChapterBuyDialogs.ActionCallback callback;

	DebouncedClickListener(ChapterBuyDialogs.ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
			if (callback != null) {
				callback.onAction();
			}
		}
	}
}
