/*
 * Background thread that fetches urge info for the activity's book and reports to
 * activity.sendHandler: message 0 when the parsed reply's resultState is 10000, and message 1 for
 * any other state, a null stream or an exception.
 */
package com.tormelin.bookread.text;

import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.RequestUrgeInfoNdData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.InputStream;

class HastenUrgeInfoThread extends Thread {
	final HastenActivity activity;

	HastenUrgeInfoThread(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NetWriter netWriter = new NetWriter();
		netWriter.append("restype", activity.resType);
		netWriter.append("resid", activity.bookId);
		// NetWriter builds the request URL from the restype and resid values appended above and
		// the code 7002.
		String url = netWriter.url(7002);
		try {
			InputStream is = DownloadManager.getInstance(DownloadHelper.HttpMethod.get).getInputStream(url, -1);
			if (is != null) {
				byte[] bytes = NdDataHelper.readBytes(is);
				// Stored on the activity before any message is sent, so the handler can read
				// urgeInfo when it runs.
				activity.urgeInfo = new RequestUrgeInfoNdData(bytes);
				if (activity.urgeInfo.resultState == 10000) {
					activity.sendHandler.sendEmptyMessage(0);
				} else {
					activity.sendHandler.sendEmptyMessage(1);
				}
			} else {
				activity.sendHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			if (activity.sendHandler != null)
				activity.sendHandler.sendEmptyMessage(1);
		}
	}

}
