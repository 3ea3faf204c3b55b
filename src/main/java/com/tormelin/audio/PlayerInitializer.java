/*
 * Sets up downloading, playback and CommonRequest in one init call, using the given save path,
 * application and secret. The download builder gets downloadCallback as its request tracker only
 * when isGetPlayingUrl is true, and null otherwise.
 */
package com.tormelin.audio;

import android.app.Application;

import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

public class PlayerInitializer {

	/**
	 * Created once with this initializer and reused on every init call; it reaches the download
	 * builder only when isGetPlayingUrl is true.
	 */
	private com.ximalaya.ting.android.a.d.a.c downloadCallback = new PlayerDownloadCallback(this);

	public void init(final String savePath, Application mApp, final String ximalayaSecret, final boolean isGetPlayingUrl) {
		// 初始化下载模块
		DownloadManager.newBuilder(mApp).maxDownloadThread(3)
				.maxSpaceSize(Long.MAX_VALUE)
				.connectionTimeOut(15000)
				.readTimeOut(15000)
				.fifo(false)
				.maxRetryCount(3)
				.progressCallBackMaxTimeSpan(1000)
				.requestTracker(isGetPlayingUrl ? downloadCallback : null)
				.savePath(savePath).create();

		// 播放模块设置
		XmPlayerConfig.getInstance(mApp).usePreventHijack(false);
		// Each setting fetches the config through getInstance with the same application.
		XmPlayerConfig.getInstance(mApp).setSDKHandlePhoneComeAudioFocus(true);
		XmPlayerConfig.getInstance(mApp).setSDKHandleAudioFocus(true);
		XmPlayerConfig.getInstance(mApp).setUseTrackHighBitrate(false);
		XmPlayerConfig.getInstance(mApp).setBreakpointResume(true); // 自动断点续播

		CommonRequest mXimalaya = CommonRequest.getInstanse();
		mXimalaya.init(mApp, ximalayaSecret);
	}

}
