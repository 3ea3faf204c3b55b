/*
 * Turns worker events into messages that DownloadTaskManager posts to its main-thread handler,
 * keyed by task url.
 */
package com.tormelin.util.taskqueue;

import com.tormelin.util.AppUtil;

import java.io.File;

class DownloadResultHandler implements DownloadTaskManager.TaskEventListener {
	final DownloadTaskManager manager;

	DownloadResultHandler(DownloadTaskManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFinish(DownloadTaskManager.DownloadTask task) {
		// The worker writes to the temp path; on finish that file, if present, is renamed to the
		// final path.
		File file = new File(AppUtil.extractHost(task.tempPath));
		if (file.exists()) {
			file.renameTo(new File(AppUtil.extractHost(task.path)));
		}
		// Removing the future before posting lets a later enqueue for the same url submit a fresh
		// download.
		manager.removeFuture(task);
		manager.sendMessage(10000, task);
	}

	@Override
	public void onError(DownloadTaskManager.DownloadTask task) {
		manager.removeFuture(task);
		manager.sendMessage(10001, task);
	}

	@Override
	public void onProgress(DownloadTaskManager.DownloadTask task, int progress) {
		manager.sendProgressMessage(10002, progress, task);
	}

	@Override
	public void onConnected(DownloadTaskManager.DownloadTask task, String url,
			int fileSize) {
		manager.sendProgressMessage(10003, fileSize, task);
	}
}
