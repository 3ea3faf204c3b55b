/*
 * Installs an image loaded by loadSign: sets it as the background, reveals it (forced when
 * keepVisible), marks id 2 and removes any text tip.
 */
package com.tormelin.floating;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

class SignLoadCallback implements IDrawablePullover.DrawableCallback {
	final boolean keepVisible;
	final SignFloatView owner;

	SignLoadCallback(SignFloatView owner, boolean keepVisible) {
		this.owner = owner;
		this.keepVisible = keepVisible;
	}

	@Override
	public void onLoaded(int imageId, Bitmap bitmap, String imageUrl) {
		owner.setBitmap(bitmap);
		// The reveal runs under the previous id, so a tip that showSignTip adds here is removed
		// two lines later.
		owner.revealSign(keepVisible);
		owner.setSuspendingId(2);
		owner.removeSignTip();
	}
}
