/*
 * Relays download events for a PageView's image. Each event is ignored unless its URL matches the
 * view's current request. Completion starts the region decode, progress feeds the percentage shown
 * by draw, and an error shows the retry button.
 */
package com.tormelin.comic.cache;

import com.tormelin.util.taskqueue.DownloadTaskManager.DownloadListener2;

class ViewListener implements DownloadListener2 {
	final PageView view;

	ViewListener(PageView view) {
		this.view = view;
	}

	public void onComplete(String url, String path) {
		if (view.request != null && url.equals(view.request.url) && path.equals(view.request.filePath)) {
			view.progress = -1;
			view.startLoad(view.request);
		}
	}

	@Override
	public void onProgress(String url, int progress) {
		if (view.request != null && url.equals(view.request.url)) {
			view.progress = progress;
		}
	}

	public void onError(String url) {
		if (view.request != null && url.equals(view.request.url)) {
			view.state = PageView.STATE_RETRY;
			view.callback.onRedraw();
		}
	}
}
