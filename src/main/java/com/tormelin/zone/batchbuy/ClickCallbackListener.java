/*
 * Passes each click to a ViewCallback along with the clicked view, and does nothing when no
 * callback was given.
 */
package com.tormelin.zone.batchbuy;

import android.view.View;

final class ClickCallbackListener implements View.OnClickListener {
	final ChapterBuyDialogs.ViewCallback callback;

	ClickCallbackListener(ChapterBuyDialogs.ViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onViewSelected(v);
		}
	}
}
