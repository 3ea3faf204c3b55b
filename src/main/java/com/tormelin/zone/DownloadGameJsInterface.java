/*
 * Script bridge for web pages. downloadGame launches an installed app by its package name, or
 * otherwise asks through a confirm dialog whether to download it; request sends an address through
 * NetDataLoader. The last game's name, package, url and icon are kept in fields so that
 * getDownloadData can build a DownloadData from them later. The constructor binds the download
 * service, and release unbinds it and drops the activity, after which downloadGame returns at
 * once.
 */
package com.tormelin.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.tormelin.R;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.download.DownloadServiceConnection;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.zone.ndaction.NdActionRouter;

/**
 * 网页中的游戏下载接口，页面以"download"调用
 */
public class DownloadGameJsInterface {
	/** 游戏下载的类型 */
	private static final int GAME_TYPE = DownloadData.CATEGORY_GAME;

	Activity activity;
	DownloadService downloadService;
	String packageStr = "";
	private String nameStr = "";
	private String urlStr = "";
	private String iconStr = "";
	/**
	 * serviceBound records whether binding succeeded, so release unbinds only a connection that
	 * was bound.
	 */
	private DownloadServiceConnection serviceConnection = new DownloadServiceHolder(this);
	private boolean serviceBound;

	public DownloadGameJsInterface(Activity activity) {
		this.activity = activity;
		serviceBound = ServiceHelper.getInstance().bindService(activity.getApplicationContext(),
				DownloadManagerService.class, null, serviceConnection, Context.BIND_AUTO_CREATE, true);
	}

	/**
	 * 已安装则直接打开，否则询问立即下载还是稍后下载
	 */
	@JavascriptInterface
	public void downloadGame(String name, String packageName, String url, String icon) {
		// Script calls can arrive after release has cleared the activity; they are then ignored.
		if (activity == null) {
			return;
		}
		// The arguments are stored before the installed check, so getDownloadData still sees them
		// when the user confirms later.
		nameStr = name;
		packageStr = packageName;
		urlStr = url;
		iconStr = icon;
		PackageManager pm = activity.getPackageManager();
		// A non-null launch intent means the package is installed with a launcher activity; that
		// app is opened and no download is offered.
		Intent launch = pm.getLaunchIntentForPackage(packageName);
		if (launch != null) {
			activity.startActivity(launch);
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(activity, R.string.hite_humoral, R.string.download_game_now,
				R.string.download_later, R.string.download_now);
		dialog.setListener(new GameDownloadCallback(this));
		dialog.show();
	}

	/**
	 * 页面请求一个协议地址，成功后刷新页面
	 */
	@JavascriptInterface
	public void request(String url) {
		new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 7001, url, ProtocolData.BaseResponse.class,
				null, null, new DownloadGameJsCallback(this), true);
	}

	DownloadData getDownloadData() {
		DownloadData data = new DownloadData();
		data.setDownloadType(GAME_TYPE);
		data.setPackageName(packageStr);
		data.setTitle(nameStr);
		data.setSourceUrl(urlStr);
		data.setThumbUrl(iconStr);
		return data;
	}

	boolean taskexists(String packageName) {
		// A task counts as existing when the shelf cache holds a game-category entry under this
		// package name.
		return DatabaseManager.getShelfCache().find(GAME_TYPE, packageName) != null;
	}

	/**
	 * 任务已存在时询问是否重新下载
	 */
	void showTaskExists() {
		ConfirmDialog dialog = new ConfirmDialog(activity, R.string.hite_humoral, R.string.download_task_exists,
				R.string.cancel, R.string.common_btn_confirm);
		dialog.setListener(new GameTaskDeleteCallback(this));
		dialog.show();
	}

	void deleteTask(int type, String key, String path) {
		DatabaseManager.getShelfCache().deleteDownload(type, key, path);
	}

	void startDownload() {
		// Does nothing once release has cleared the activity.
		if (activity != null) {
			NdActionRouter.startDownload(activity, getDownloadData());
		}
	}

	public void release() {
		// Unbinding happens only once; a second release just clears the references again.
		if (serviceBound && activity != null) {
			ServiceHelper.getInstance().unbindService(activity.getApplicationContext(), DownloadManagerService.class,
					serviceConnection, false);
			serviceBound = false;
		}
		downloadService = null;
		activity = null;
	}
}
