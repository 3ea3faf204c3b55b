/*
 * Receives download-start notifications from the web view and does nothing with them.
 */
package com.tormelin.zone.xwebview;

import com.tencent.smtt.sdk.DownloadListener;

class DownloadStartListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
    }

    final XBrowserActivity activity;

    DownloadStartListener(XBrowserActivity activity) {
        this.activity = activity;
    }
}
