/*
 * Receives reply 31002 for one fixed book and chapter, stores its items in the comment cache under
 * those two ids, and asks the page renderer to redraw so the pages pick up the cached items.
 */
package com.tormelin.bookread.text;

import android.util.Log;

import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ReadFileDataCallback implements PullListener {
	final TextViewerActivity activity;
	final String bookId;
	final String chapterId;

	ReadFileDataCallback(TextViewerActivity activity, String bookId,
			String chapterId) {
		this.activity = activity;
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	@Override
	public void onPulled(int id, Object result, NetDataLoader.LoadOptions options) {
		onResponse(id, (ProtocolData.Response_31002) result, options);
	}

	public void onResponse(int id, ProtocolData.Response_31002 response,
			NetDataLoader.LoadOptions options) {
		// Failures are only logged: a null reply logs "null", a non-10000 state logs that state,
		// and onError logs the error code; nothing is retried.
		if (response != null && response.resultState == 10000) {
			CommentCache.cacheItems(bookId, chapterId, response.items);
			if (activity.textDraw != null) {
				activity.textDraw.redrawPages();
			}
		} else {
			Log.e("DYF", "30010 error:"
					+ (response == null ? "null" : response.resultState));
		}

	}

	@Override
	public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
		Log.e("DYF", "30010 error code:" + errorCode);
	}
}
