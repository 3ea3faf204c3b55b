/*
 * Sits between the share API and the caller's callback held in ShareDownUpActivity.shareCallback,
 * read at the moment each result arrives. A success or cancel that comes after the field was
 * cleared is dropped. An error then shows its message as a short toast instead.
 */
package com.tormelin.share;

import com.tormelin.common.ToastUtils;

/**
 * delegate Share callback & called In Activity Life Cycle
 * 
 */
final class ShareDownUpDelegate implements ShareCallback {

	@Override
	public void onShareSuccess(int platform) {
		if (ShareDownUpActivity.shareCallback != null) {
			ShareDownUpActivity.shareCallback.onShareSuccess(platform);
		}
	}

	@Override
	public void onShareError(int platform, Throwable e) {
		if (ShareDownUpActivity.shareCallback != null) {
			ShareDownUpActivity.shareCallback.onShareError(platform, e);
		} else {
			// e.getMessage() may be null; it is passed to the toast as is.
			ToastUtils.showShort(e.getMessage());
		}
	}

	@Override
	public void onShareCancel(int platform) {
		if (ShareDownUpActivity.shareCallback != null) {
			ShareDownUpActivity.shareCallback.onShareCancel(platform);
		}
	}

}
