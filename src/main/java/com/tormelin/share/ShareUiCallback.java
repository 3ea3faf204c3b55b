/*
 * Default ShareCallback for ShareUiActivity. It forwards each result to the caller's weakly held
 * callback when that is set and still reachable. Errors also show their message as a short toast
 * in every case, even after a caller callback handled them.
 */
package com.tormelin.share;

import com.tormelin.common.ToastUtils;

/**
 * delegate Share callback & called In Activity Life Cycle
 * 
 * 
 */
final class ShareUiCallback implements ShareCallback {

	@Override
	public void onShareSuccess(int platform) {
		if (ShareUiActivity.shareCallback != null
				&& ShareUiActivity.shareCallback.get() != null) {
			ShareUiActivity.shareCallback.get().onShareSuccess(platform);
		}
	}

	@Override
	public void onShareError(int platform, Throwable e) {
		if (ShareUiActivity.shareCallback != null
				&& ShareUiActivity.shareCallback.get() != null) {
			ShareUiActivity.shareCallback.get().onShareError(platform, e);
		}
		// Shown whether or not the error was forwarded above.
		ToastUtils.showShort(e.getMessage());
	}

	@Override
	public void onShareCancel(int platform) {
		if (ShareUiActivity.shareCallback != null
				&& ShareUiActivity.shareCallback.get() != null) {
			ShareUiActivity.shareCallback.get().onShareCancel(platform);
		}
	}
}
