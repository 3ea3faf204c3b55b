/*
 * Installs a temporary campaign image without revealing it and marks id 2. It then schedules
 * HideSignTask on the container's queue after HIDE_DELAY_MS; that task reveals the sign and snaps
 * it to the edge.
 */
package com.tormelin.floating;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

/**
 *说明：显示4秒
 */
class SignShowCallback implements IDrawablePullover.DrawableCallback {
	final SignFloatView owner;

	SignShowCallback(SignFloatView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoaded(int imageId, Bitmap bitmap, String imageUrl) {
		owner.setBitmap(bitmap);
		owner.setSuspendingId(2);
		owner.suspendingView.postDelayed(new HideSignTask(this),
				SignFloatView.HIDE_DELAY_MS);
		owner.removeSignTip();
	}
}
