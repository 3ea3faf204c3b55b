/*
 * Checks on its own thread whether a downloaded font is usable and reports the outcome in a toast.
 * The font counts as installed only when the download data is present, the file exists, the path
 * ends in .ttf or .TTF, and TypefaceManager reports it as local. On success, the message names the
 * font, converted with chineseConverter when AppConstants.pendingFlag is set, and
 * RefreshFontPricesRunnable is posted to the UI thread. Any exception is logged.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.AppConstants;
import com.tormelin.common.ToastUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;
import com.tormelin.setting.color.TypefaceManager;

import java.io.File;

/**
 * 安装线程
 */
class TypefaceInstallThread extends Thread {

	final SettingAll settings;

	/**
	 * 下载属性
	 */
	final DownloadData download;

	TypefaceInstallThread(SettingAll settingAll, DownloadData downloadData) {
		this.settings = settingAll;
		this.download = downloadData;
	}

	@Override
	public void run() {

		// 是否成功
		boolean success = false;
		try {
			// A null download leaves success false, so the failure message is shown.
			if (this.download != null) {
				File fontFile = new File(this.download.getPath());
				if (fontFile.exists()
						&& (this.download.getPath().endsWith(".ttf") || this.download.getPath().endsWith(".TTF"))) {
					success = TypefaceManager.hasLocalFont(this.download.getName());
				}
			}

			String msg = "";

			if (success) {
				msg = ApplicationInit.contextApp.getString(
						R.string.hite_download_typeface,
						AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(this.download
								.getName()) : this.download.getName());

				this.settings.runOnUiThread(new RefreshFontPricesRunnable(this));
			} else {
				msg = ApplicationInit.contextApp.getString(R.string.download_fail);
			}

			ToastUtils.showShort(msg);
		} catch (Exception e1) {
			Logger.error(e1);
		}
	}
}
