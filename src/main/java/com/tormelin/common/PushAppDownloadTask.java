/*
 * Starts one push-app download per notification id. download runs in doInBackground and returns at
 * once when progressMap already holds the id. Otherwise it optionally posts a progress
 * notification through the service's shared fields, records the id in progressMap at 0, and hands
 * the URL to DownloadManager with DownloadListener2, which reports back through the service. The
 * result is always 0 and onResult is empty, so outcomes arrive only through those listeners.
 */
package com.tormelin.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;

class PushAppDownloadTask extends AsyncTask<Void, Void, Integer> {
	final boolean showNotification;

	final PushAppDownloadService service;
	final int notifyId;

	final String appName;
	final String savePath;
	final String downloadUrl;
	final String packageName;

	PushAppDownloadTask(PushAppDownloadService ser, int id,
			boolean show, String name, String path, String url, String pkgName) {
		this.service = ser;
		this.notifyId = id;
		this.showNotification = show;
		this.appName = name;
		this.savePath = path;
		this.downloadUrl = url;
		this.packageName = pkgName;
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		return download(arg0);
	}

	protected void onResult(Integer result) {

	}

	protected Integer download(Void... arg) {
		// Duplicate guard: a second task for the same id ends without touching the notification.
		if (PushAppDownloadService.progressMap.indexOfKey(notifyId) >= 0) {
			return 0;
		} else {
			// 任务开始，依据showNotification是否弹通知
			PushAppDownloadService.notificationManager = (NotificationManager) service
					.getSystemService(PushAppDownloadService.NOTIFICATION_SERVICE);

			if (showNotification) {
				// notification and remoteViews live on the service, so each task that shows a
				// notification replaces the previous task's objects.
				service.notification = new Notification();
				service.remoteViews = new RemoteViews(service.getPackageName(),
						R.layout.app_dowmload_notification_layout);
				service.notification.icon = android.R.drawable.stat_sys_download;
				service.notification.tickerText = appName
						+ ApplicationInit.appContext.getResources().getString(
								R.string.download_start);
				service.remoteViews.setTextViewText(
						R.id.title,
						appName
								+ ApplicationInit.appContext.getResources()
										.getString(R.string.download_in_progress));
				service.remoteViews.setImageViewResource(R.id.image,
						android.R.drawable.stat_sys_download);
				service.remoteViews.setProgressBar(R.id.progressBar, 100, 0,
						false);
				service.remoteViews.setTextViewText(R.id.precent, "0%");
				service.notification.contentView = service.remoteViews;
				service.notification.contentIntent = service.createDialogIntent(notifyId);
				PushAppDownloadService.notificationManager.notify(notifyId, service.notification);
			}
			// 程序计数
			PushAppDownloadService.progressMap.put(notifyId, 0);
			// 定义APK的临时位置
			File apkFile = new File(savePath + ".temp");
			// 开始下载APK
			if (!isCancelled() && !TextUtils.isEmpty(downloadUrl)) {

				// Data goes to savePath plus .temp; the listeners pass savePath to the finish
				// notification.
				com.tormelin.download.DownloadManager.getInstance().download(
						downloadUrl,
						savePath + ".temp",
						false,
						new DownloadListener2(this,
								apkFile), -1);
			}

		}

		return 0;
	}

}
