/*
 * Adapts DownloadHelper's callbacks for one DownloadWorker onto that worker's TaskEventListener.
 * On connection the file size is stored on the worker. Each progress tick is then sent twice:
 * first the progress value through onConnected, then the stored file size through notifyProgress
 * and onProgress.
 */
package com.tormelin.util.taskqueue;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper;

class DownloadProgressListener extends
		DownloadHelper.DownloadCallback<Integer> {
	final DownloadTaskManager.DownloadWorker worker;

	DownloadProgressListener(DownloadTaskManager.DownloadWorker worker) {
		this.worker = worker;
	}

	@Override
	public void onConnected(int fileSize) {
		super.onConnected(fileSize);
		// The size is kept on the worker so that notifyProgress can report it on every later tick.
		worker.fileSize = fileSize;
		Logger.error("===========================onConnected");
	}

	@Override
	public void onSuccess(Integer arg0, String arg2) {
		Logger.error("===========================onFinish" + arg2
				+ ",listener:" + worker.callback + "========"
				+ Thread.currentThread());
		if (worker.callback != null)
			worker.callback.onFinish(worker.task);
	}

	@Override
	public void onError(int errorCode, Exception e) {
		Logger.error("===========================onError");
		if (worker.callback != null)
			worker.callback.onError(worker.task);
	}

	@Override
	public void onProgress(int progress) {
		super.onProgress(progress);
		if (worker.callback != null)
			worker.callback.onConnected(worker.task, worker.task.url, progress);
		worker.notifyProgress();
	}
}
