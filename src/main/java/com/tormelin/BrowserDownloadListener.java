package com.tormelin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class BrowserDownloadListener implements DownloadListener {

	final SimpleBrowserActivity activity;
	
	BrowserDownloadListener(SimpleBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Only http and https URLs are handed to an external viewer; other schemes are
		// ignored without any message.
		if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
