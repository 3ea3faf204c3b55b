/*
 * Relays share outcomes to the activity's callShareJs; the only other reaction is a toast on
 * error.
 */
package com.tormelin.zone.xwebview;

import com.tormelin.common.ToastUtils;
import com.tormelin.share.ShareCallback;

/**
 * Tells the page script whether sharing succeeded. A cancel tells it nothing.
 */
class ShareResultListener implements ShareCallback {




    @Override
    public void onShareSuccess(int platform) {
        activity.callShareJs(true);
    }

    @Override
    public void onShareCancel(int platform) {

    }

    @Override
    public void onShareError(int platform, Throwable e) {
        // The page is told about the failure before the toast shows the exception's message.
        activity.callShareJs(false);
        ToastUtils.showShort(e.getMessage());
    }

    final XBrowserActivity activity;

   ShareResultListener( XBrowserActivity activity) {
        this.activity = activity;
    }
}
