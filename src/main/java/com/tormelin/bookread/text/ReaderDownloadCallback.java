/*
 * Download listener that forwards results to DownloadHintHandler as message 4302 and shows a short
 * toast for each finished chapter. Start, progress, state and error events are ignored.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.zone.batchbuy.ChapterAdvancer;

class ReaderDownloadCallback extends ChapterAdvancer.Listener{

	final TextViewerActivity activity;

	ReaderDownloadCallback(TextViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(ResultMessage msg) {
		// The base class handles the result first. Forwarding is skipped when the activity has no
		// downloadHintHandler.
		super.onResult(msg);

		if (activity.downloadHintHandler != null) {
			activity.downloadHintHandler.sendMessage(activity.downloadHintHandler.obtainMessage(4302, msg));
		}
	}

	@Override
	public void onChapterDone(ChapterAdvancer advancer, boolean full, String name) {
		if (!TextUtils.isEmpty(name)) {
			ToastUtils.showShort(name);
		}
	}

	@Override
	public void onProgress(int all, String name) {

	}

	@Override
	public void onState(int msg) {

	}

	@Override
	public void onError(String msg) {

	}

}
