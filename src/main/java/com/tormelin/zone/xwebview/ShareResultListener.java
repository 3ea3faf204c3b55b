package com.tormelin.zone.xwebview;

import com.tormelin.common.ToastUtils;
import com.tormelin.share.ShareCallback;

/**
 * Toggles the activity's loading state from the share result. A cancel changes nothing.
 */
class ShareResultListener implements ShareCallback {




    @Override
    public void onShareSuccess(int paramInt) {
        activity.setLoadingState(true);
    }

    @Override
    public void onShareCancel(int paramInt) {

    }

    @Override
    public void onShareError(int paramInt, Throwable paramThrowable) {
        activity.setLoadingState(false);
        // Shows the throwable's message as a toast.
        ToastUtils.showShort(paramThrowable.getMessage());
    }

    final XBrowserActivity activity;

   ShareResultListener( XBrowserActivity activity) {
        this.activity = activity;
    }
}
