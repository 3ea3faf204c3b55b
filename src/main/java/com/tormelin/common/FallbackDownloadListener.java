/*
 * Second-attempt callback that DownloadListener2 creates after an error. It tracks ids, completion
 * and progress through the parent's task in the same way, but a failure here is final. The failure
 * goes to notifyDownloadFailed with the parent's temp file instead of starting another download.
 */
package com.tormelin.common;

import com.tormelin.download.DownloadHelper;

class FallbackDownloadListener extends
		DownloadHelper.DownloadCallback<Integer> {
	final DownloadListener2 parent;

	FallbackDownloadListener(
			DownloadListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onStart(int cur) {
		super.onStart(cur);
		// Replaces the id the first attempt stored, so taskIds now points at this retry.
		PushAppDownloadService.taskIds.put(parent.task.notifyId, cur);
	}

	@Override
	public void onSuccess(Integer result,
			String tag) {
		if (!parent.task.isCancelled()) {
			// 下载完成后的后续处理
			if (parent.task.showNotification) {
				parent.task.service.notifyDownloadFinished(
						parent.task.savePath,
						parent.task.notifyId,
						parent.task.appName,
						parent.task.packageName);
			} else {
				parent.task.service.notifyDownloadFinishedSilently(
						parent.task.savePath,
						parent.task.notifyId,
						parent.task.appName,
						parent.task.packageName);
			}
		}
	}

	@Override
	public void onError(int error, Exception cause) {
		if (!parent.task.isCancelled()) {
			// Cancelled tasks stay silent even on this final failure.
			parent.task.service.notifyDownloadFailed(
					parent.task.notifyId,
					parent.task.appName,
					parent.file);
		}
	}

	@Override
	public void onProgress(int cur) {
		if (!parent.task.isCancelled()) {
			// 更新通知进度条
			if (cur % 10 == 0 && parent.task.showNotification) {
				parent.task.service.updateProgress(parent.task.notifyId,cur/10,parent.task.appName);
			}
		}

	}
}
