/*
 * Downloads app packages in the background, shows their progress in notifications, then renames
 * the finished file and opens the system installer. onStart reads the action URL from the intent
 * and starts a PushAppDownloadTask per id unless one is running or the .apk already exists. The
 * task calls back through updateProgress and the notifyDownload… methods. These post coded
 * messages to DownloadHandler, which updates RemoteViews, clears the static per-id maps and
 * installs. A receiver registered in onCreate then launches the most recently requested package
 * once the system reports it installed.
 */
package com.tormelin.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction.ActionUrl;

import java.io.File;

public class PushAppDownloadService extends Service {

	/**
	 * Resolved once when the class loads, so instances and the static helpers share one directory;
	 * onCreate creates it with mkdirs before any download writes there.
	 */
	public static final String DOWNLOAD_DIR = StoragePaths.getFilePath("temp" + File.separator + "apps", 20971520L);

	private PackageReceiver packageReceiver;

	/**
	 * The broadcast data string has the form package:<name>, so substring(8) drops the 8-character
	 * scheme prefix before comparing with pendingPackageName.
	 */
	public class PackageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				String packageName = intent.getDataString().substring(8);
				if (packageName.equals(pendingPackageName)) {
					// launch target
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pendingPackageName);
					// getLaunchIntentForPackage returns null for packages without a launcher
					// activity; those are installed but not opened.
					if (launchIntent != null) {
						startActivity(launchIntent);
					}

				}

			}

		}

	}

	static NotificationManager notificationManager;

	RemoteViews remoteViews;

	/**
	 * Latest percent per download id, written by updateProgress and read by the handler; entries
	 * are dropped when a download finishes, fails or is cancelled.
	 */
	static SparseIntArray progressMap = new SparseIntArray();

	/**
	 * Running tasks keyed by the id from the start intent; onStart checks this map so a second
	 * start for the same id does not launch a second task.
	 */
	public static SparseArray<AsyncTask<Void, Void, Integer>> downloadTasks = new SparseArray<AsyncTask<Void, Void, Integer>>();
	public static final String EXTRA_ID = "key_id";
	public static final String EXTRA_URL = "key_url";

	public static final String EXTRA_HREF = "key_href";
	public static final String EXTRA_PACKAGE = "key_package";
	public static final String EXTRA_SHOW_NOTIFY = "key_show_notify";
	/**
	 * Maps a download id to the value passed to TransferRegistry.setListener when cancelDownload
	 * detaches the listener.
	 */
	static SparseIntArray taskIds = new SparseIntArray();

	private String pendingPackageName;

	private DownloadHandler handler;

	/**
	 * Message codes: 0 toast only, 1 finished with notice, 2 finished silently, 3 progress, 4
	 * failed; arg1 always carries the download id, which is also the notification id.
	 */
	class DownloadHandler extends Handler {
		private Context context;

		public DownloadHandler(Looper looper, Context ctx) {
			super(looper);
			this.context = ctx;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			PushAppDownloadService service = PushAppDownloadService.this;
			switch (msg.what) {
			// Shows a 100% notice, then falls into case 2 so both finish paths share the report,
			// rename and cleanup steps.
			case 1:
				service.remoteViews.setTextViewText(R.id.title,
						msg.getData().getString("name") + ApplicationInit.appContext.getResources().getString(R.string.download_end));
				service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
				service.remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
				service.remoteViews.setTextViewText(R.id.precent, "100%");
				service.notification.contentView = service.remoteViews;
				service.notification.contentIntent = service.createDialogIntent(msg.arg1);
				notificationManager.notify(msg.arg1, service.notification);
				notificationManager.cancel(msg.arg1);
				// falls through to the common finishing steps
			case 2: {
				downloadTasks.remove(msg.arg1);

				Bundle bundle = msg.getData();
				String href = bundle.getString("href");
				if (!TextUtils.isEmpty(href)) {
					service.sendDownloadReport(href);
				}

				progressMap.delete(msg.arg1);

				// obj is the base path without extension; the task writes path.temp and the
				// finished file becomes path.apk, the name onStart checks to skip a new download.
				String path = (String) msg.obj;

				File tempFile = new File(path + ".temp");
				File apkFile = new File(path + ".apk");

				if (tempFile != null && tempFile.exists()) {
					tempFile.renameTo(apkFile);

					// Only code 1 installs; a silent finish leaves the .apk for a later onStart to
					// install directly.
					if (msg.what != 2) {
						service.installApk(path + ".apk", DOWNLOAD_DIR);
					}
					notificationManager.cancel(msg.arg1);
				}
			}
				break;
			case 3: {
				// Reads the map rather than msg.obj, so queued progress messages show the newest
				// value, e.g. 40 and 55 queued both render 55.
				int progress = progressMap.get(msg.arg1);

				Bundle bundle = msg.getData();
				String name = bundle.getString("name");
				service.remoteViews.setTextViewText(R.id.title,
						name + ApplicationInit.appContext.getResources().getString(R.string.download_in_progress));
				service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
				service.remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
				service.remoteViews.setTextViewText(R.id.precent, progress + "%");
				service.notification.contentView = service.remoteViews;
				service.notification.contentIntent = service.createDialogIntent(msg.arg1);
				notificationManager.notify(msg.arg1, service.notification);
			}
				break;
			case 4:
				downloadTasks.remove(msg.arg1);
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				progressMap.delete(msg.arg1);
				notificationManager.cancel(msg.arg1);
				break;
			// Unlike case 4 this keeps the task in downloadTasks and leaves the notification up.
			case 0:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				progressMap.delete(msg.arg1);
				break;
			}

		}
	}

	Notification notification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		File file = new File(DOWNLOAD_DIR);
		file.mkdirs();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Service onCreate runs on the main thread, so this is the main looper and all handler
		// work, including Toast and notification updates, runs there.
		handler = new DownloadHandler(Looper.myLooper(), this);

		packageReceiver = new PackageReceiver();
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the
		// filter would match none of them.
		iFilter.addDataScheme("package");

		registerReceiver(packageReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		// Must stay paired with the registerReceiver in onCreate; unregistering a receiver that is
		// not registered throws.
		pendingPackageName = null;
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Returns a base path without extension, named from Md5Util's hash of the url, so onStart
	 * looks up an earlier download by its url.
	 */
	public static String getFilePath(String url) {
		String fileName = new Md5Util().hash(url);
		return AppUtils.removeIllegalFileChars(DOWNLOAD_DIR) + "/" + fileName;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The system may pass a null intent when restarting the service; then nothing is started.
		if (intent != null) {
			// An intent without EXTRA_ID uses id 0, so such downloads share one slot in
			// downloadTasks and one notification.
			int id = intent.getIntExtra(EXTRA_ID, 0);
			String url = intent.getStringExtra(EXTRA_URL);

			String href = intent.getStringExtra(EXTRA_HREF);
			// Overwritten on every start, so only the most recently requested package is launched
			// after install.
			pendingPackageName = intent.getStringExtra(EXTRA_PACKAGE);
			boolean showNotify = intent.getBooleanExtra(EXTRA_SHOW_NOTIFY, true);

			// The file URL and display name come from the software_url and software_name
			// parameters of the EXTRA_URL action string; an unparsable string is ignored.
			ActionUrl actionUrl = ActionUrl.parse(url);
			if (actionUrl != null) {
				String downloadUrl = actionUrl.getParam("software_url");
				String title = actionUrl.getParam("software_name");
				String fileName = getFilePath(downloadUrl);
				File file = new File(fileName + ".apk");
				// A zero-length .apk counts as missing and is downloaded again.
				if (file != null && file.exists() && file.length() > 0) {
					// 本地文件已存在，直接安装
					installApk(fileName + ".apk", DOWNLOAD_DIR);
				} else {
					// 检查是否已启动下载
					AsyncTask<Void, Void, Integer> task = downloadTasks.get(id);
					if (task == null) {
						task = new PushAppDownloadTask(this, id, showNotify, title, fileName, downloadUrl, href);
						task.execute();
						// Removed again by the handler or cancelDownload, which lets a later
						// onStart for the same id start a new task.
						downloadTasks.put(id, task);
					}
				}
			}
		}
	}

	/**
	 * The id is the request code, so each download gets its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT refreshes the id extra of an existing one.
	 */
	PendingIntent createDialogIntent(int id) {
		Intent dialogIntent = new Intent();

		dialogIntent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
		dialogIntent.putExtra("id", id);
		return PendingIntent.getActivity(this, id, dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Called from the download task; posts code 1 so notification, rename and install run on the
	 * handler's thread.
	 */
	final void notifyDownloadFinished(String path, int id, String title, String href) {
		Message msg = handler.obtainMessage(1, path);
		msg.arg1 = id;
		Bundle bundle = new Bundle();
		bundle.putString("name", title);
		bundle.putString("href", href);

		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Same as notifyDownloadFinished but posts code 2, which skips the final notice and the
	 * install.
	 */
	final void notifyDownloadFinishedSilently(String path, int id, String title, String href) {
		Message msg = handler.obtainMessage(2, path);
		msg.arg1 = id;
		Bundle bundle = new Bundle();
		bundle.putString("name", title);
		bundle.putString("href", href);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Stores the percent before posting so the handler's map read sees it; msg.obj also carries it
	 * but the handler ignores it.
	 */
	void updateProgress(int id, int progress, String fileName) {
		progressMap.put(id, progress);
		Message msg = handler.obtainMessage(3, Integer.valueOf(progress));
		Bundle bundle = new Bundle();
		bundle.putString("name", fileName);
		msg.setData(bundle);
		msg.arg1 = id;
		handler.sendMessage(msg);
	}

	/**
	 * Deletes the partial file, then posts code 4 with the finished toast text, the title followed
	 * by the download_fail string.
	 */
	public void notifyDownloadFailed(int id, String title, File file) {
		if (file != null && file.exists() && file.isFile()) {
			file.delete();
		}
		Message msg = handler.obtainMessage(4, title + ApplicationInit.appContext.getResources().getString(R.string.download_fail));
		msg.arg1 = id;
		handler.sendMessage(msg);
	}

	/**
	 * Makes every directory of pathName 755 and the file 644, then opens the installer with an
	 * ACTION_VIEW of a file URI; NEW_TASK is needed because a Service has no activity task. chmod
	 * failures are only logged and the install is still tried.
	 */
	private void installApk(String fileName, String pathName) {
		grantPathPermissions(pathName);

		try {
			Runtime.getRuntime().exec("chmod 644 " + fileName);
		} catch (Exception e) {
			Logger.error(e);
		}

		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
		startActivity(installIntent);
	}

	/**
	 * Example: /a/b splits into "", "a", "b"; the empty segment is skipped and chmod 755 runs on
	 * /a, then /a/b.
	 */
	private void grantPathPermissions(String path) {
		if (!TextUtils.isEmpty(path)) {
			String[] pathSegments = path.split("/");
			String pathToGrant = "";
			for (String pathSegment : pathSegments) {
				if (!TextUtils.isEmpty(pathSegment)) {
					pathToGrant = pathToGrant + "/" + pathSegment;

					try {
						Runtime.getRuntime().exec("chmod 755 " + pathToGrant);
					} catch (Exception e) {
						Logger.error(e);
					}

				}

			}

		}

	}

	// 发出下载完成请求
	private void sendDownloadReport(String href) {
		// Reports completion by fetching protocol 7001 asynchronously with the signed href;
		// Response7001Callback handles the reply.
		NetDataLoader loader = new NetDataLoader();
		loader.fetchAsync(NetDataLoader.DataType.ACT, 7001, UrlHelper.signUrl(href),
				ProtocolData.Response_7001.class, null, null, new Response7001Callback(this), true);
	}

	/**
	 * Does nothing unless the id has a task; cancel(true) may interrupt it, then the task,
	 * listener, progress and notification entries for the id are cleared.
	 */
	public static void cancelDownload(int id) {
		if (downloadTasks != null && downloadTasks.indexOfKey(id) >= 0) {
			downloadTasks.get(id).cancel(true);
			downloadTasks.remove(id);

			if (taskIds != null && taskIds.indexOfKey(id) >= 0) {
				com.d.net.transfer.TransferRegistry.getInstance().setListener(taskIds.get(id), (com.d.net.transfer.DataListener) null);
				taskIds.delete(id);
			}

			if (progressMap != null) {
				progressMap.delete(id);
			}

			notificationManager.cancel(id);
		}

	}

}
