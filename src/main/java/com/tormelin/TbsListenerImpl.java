/*
 * Receives the X5 kernel's download and install callbacks; the download callbacks only log, while
 * the install result sets the static ApplicationInit.x5Initialized flag.
 */
package com.tormelin;

import com.tormelin.changdulib.util.Logger;
import com.tencent.smtt.sdk.TbsListener;

/**
 * X5内核下载安装的回调：安装成功后标记内核可用
 */
class TbsListenerImpl implements TbsListener {
	/** X5 安装成功的返回码 */
	private static final int INSTALL_SUCCESS = 200;

	final ApplicationInit application;

	TbsListenerImpl(ApplicationInit application) {
		this.application = application;
	}

	@Override
	public void onDownloadFinish(int code) {
		Logger.debug("x5 download finish: " + code);
	}

	@Override
	public void onInstallFinish(int code) {
		// Set to true only for code 200; any other install code sets it back to false, even after
		// an earlier success.
		ApplicationInit.x5Initialized = code == INSTALL_SUCCESS;
	}

	@Override
	public void onDownloadProgress(int percent) {
		Logger.debug("x5 download: " + percent);
	}
}
