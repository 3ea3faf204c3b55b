/*
 * Reports the outcome of a share to the user: a short toast from a string resource on success,
 * nothing on cancel, and a short toast with the throwable's message on error. Each callback
 * ignores its int argument.
 */
package com.tormelin.video;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.share.ShareCallback;

class ShareResultListener implements ShareCallback {
    final SoundComicActivity activity;

    ShareResultListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSuccess(int i) {
        ToastUtils.showResShort(R.string.share_success);
    }

    @Override
    public void onShareCancel(int i) {

    }

    @Override
    public void onShareError(int i, Throwable throwable) {
        ToastUtils.showShort(throwable.getMessage());
    }

}
