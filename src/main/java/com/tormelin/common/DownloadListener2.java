/*
 * First-attempt download callback for a PushAppDownloadTask. It stores the download id in taskIds
 * under the notification id and reports success through the service, with or without a
 * notification. On error it starts one more download of the same URL into the same temp file,
 * handled by FallbackDownloadListener. A cancelled task gets no notifications and no retry.
 */
package com.tormelin.common;

import com.tormelin.download.DownloadHelper;

import java.io.File;

class DownloadListener2 extends DownloadHelper.DownloadCallback<Integer> {
	final File file;
	final PushAppDownloadTask task;

	DownloadListener2(PushAppDownloadTask task, File file) {
		this.task = task;
		this.file = file;
	}

	@Override
	public void onStart(int cur) {
		super.onStart(cur);
		PushAppDownloadService.taskIds.put(task.notifyId, cur);
	}

	@Override
	public void onSuccess(Integer result, String tag) {
		if (!task.isCancelled()) {

			if (task.showNotification) {
				task.service.notifyDownloadFinished(task.savePath,task.notifyId,task.appName,task.packageName);
			} else {
				task.service.notifyDownloadFinishedSilently(task.savePath,task.notifyId,task.appName,task.packageName);
			}
		}
	}

	@Override
	public void onError(int error, Exception cause) {
		if (!task.isCancelled()) {
			com.tormelin.download.DownloadManager.getInstance().download(
					task.downloadUrl,
					task.savePath + ".temp",
					false,
					new FallbackDownloadListener(this), -1);
		}

	}

	@Override
	public void onProgress(int cur) {
		if (!task.isCancelled()) {
			// 更新通知进度条
			if (cur % 10 == 0 && task.showNotification) {
				// Only every tenth value updates the notification, scaled down: cur 30 sends 3.
				task.service.updateProgress(task.notifyId,cur/10,task.appName);
			}
		}
	}
}
