/*
 * Passes downloads started inside the web view on to another app as an ACTION_VIEW intent.
 */
package com.tormelin.download.url;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final UnionProxyViewActivity activity;

    DownloadStartListener(UnionProxyViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimetype, long contentLength) {
        // Only http and https links are handed on. Null links and other schemes are dropped, and
        // the other download details are ignored.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }
}
