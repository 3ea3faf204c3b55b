/*
 * Adapts a Stoppable to the download listener interface. Completion calls stop on it when it is
 * non-null, and progress and error events are ignored.
 */
package com.tormelin.comic.cache;

import com.tormelin.n.listener.Stoppable;
import com.tormelin.util.taskqueue.DownloadTaskManager;

final class ImageLoadCallbackAdapter implements DownloadTaskManager.DownloadListener2 {

	final Stoppable callback;

	ImageLoadCallbackAdapter(Stoppable callback) {
		this.callback = callback;
	}

	@Override
	public void onComplete(String url, String absolutePath) {
		if (callback != null)
			callback.stop();
	}

	@Override
	public void onProgress(String url, int percent) {

	}

	@Override
	public void onError(String url) {

	}
}
