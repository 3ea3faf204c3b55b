/*
 * Background task that looks up network address information and, when at least two values come
 * back, passes the first two to the default downloader.
 */
package com.tormelin;

import android.os.AsyncTask;

import com.tormelin.download.DownloadHelper;
import com.tormelin.util.ping.NetworkInfo2;

class ResourceInitTask extends AsyncTask<Object, Integer, Object> {
	
	final BackgroundInitializer owner;
	
	ResourceInitTask(BackgroundInitializer owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] result = NetworkInfo2.fetchIpInfo();
		if (result != null && result.length >= 2) 
			DownloadHelper.defaultDownloader.setNetworkInfo(result[0], result[1]);
		return null;
	}
	
}
