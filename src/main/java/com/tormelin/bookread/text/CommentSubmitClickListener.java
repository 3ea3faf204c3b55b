/*
 * Handles the comment submit button by tracking the tap, then checking the network and then
 * real-name verification before calling submitComment. Without a network only a toast is shown. An
 * unverified user goes through verification, and LoginResultCallback submits on success.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.RealNameChecker;

class CommentSubmitClickListener implements View.OnClickListener {

    final CommentActivity activity;

    CommentSubmitClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEventValue(activity,
                "20014",
                "\u6587\u672c\u9605\u8bfb_\u8bc4\u8bba\u5165\u53e3_\u8bc4\u8bba\u529f\u80fd(\u8bc4\u8bba\u5b8c\u6210\u6309\u94ae)");
        // The network check comes first, so the verification flow never starts while offline.
        if (DownloadManager.isNetworkAvailable()) {
            if (!RealNameChecker.isRealNameVerified()) {
                // The callback holds this listener and reaches the activity through it to submit
                // once verification passes.
                RealNameChecker.verifyRealName(activity,
                        new LoginResultCallback(this));
            } else {
                activity.submitComment();
            }
        } else
            ToastUtils.showResAt(R.string.common_message_netConnectFail,
                    Gravity.CENTER, Toast.LENGTH_SHORT);
    }

}
