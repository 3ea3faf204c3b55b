/*
 * Runs one request in the background and hands the parsed Response_40026 to a RewardCallback. The
 * listener's onDismiss is called on the UI thread before the work starts. fetch runs in
 * doInBackground, and onRewarded receives its result in onPostExecute. Page sizing and the 400 ms
 * wait work as in GuessYouLikeTask, with the URL built by BookUrlHelper.get40026Url.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40026;

public class Protocol40026Task extends AsyncTask<String, Integer, Response_40026> {
	private RewardCallback listener;
	private String requestParam;
	
	public Protocol40026Task(String param, RewardCallback listener) {
		this.listener = listener;
		this.requestParam = param;
	}
	
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
	
	@Override
	protected Response_40026 doInBackground(String... params) {
		return fetch(params);
	}
	
	@Override
	protected void onPostExecute(Response_40026 response) {
		deliverResult(response);
	}
	
	protected Response_40026 fetch(String... ticketName) {
		StringBuffer split = new StringBuffer(BookUrlHelper.getKeywords());
		if (ticketName != null && ticketName.length > 0) {
			String name = ticketName[0];
			if (!TextUtils.isEmpty(name)) {
				if (split.length() > 0) {
					split.append(',');
				}
				split.append(name);
			}
		}
		
		int pageSize = 32;
		ScreenSize screen = ScreenSize.fromDisplay();
		if (screen.landscape) { // 显示为书封
			int splitWidth = BookCoverLayout.COVER_PADDING << 1;
			int bookCoverWidth = BitmapUtils.getResourceSize(BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT)).width;
			pageSize = Math.min(screen.width / (bookCoverWidth + splitWidth), 7) << 1;
		}
		StringBuffer url = new StringBuffer(BookUrlHelper.get40026Url(0, pageSize, requestParam));

		// An interrupted wait is only logged; the request still goes out.
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		byte[] response = DownloadManager.create(DownloadHelper.HttpMethod.get).download(url.toString(), -1);
		// Returns the parsed response only when resultState is 10000; an empty download or any
		// other state yields null, which onRewarded receives as is.
		if(response != null){
			ProtocolData.Response_40026 res = ProtocolData.getInstance().new Response_40026(response);
			if (res.resultState == 10000) {
				return res;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	protected void deliverResult(Response_40026 response) {
		if (listener != null) {
			listener.onRewarded(response);
		}
	}
}
