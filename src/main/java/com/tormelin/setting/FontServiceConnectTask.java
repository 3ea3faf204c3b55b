/*
 * Once the download service is bound, stores it as SettingAll.downloadTask and registers
 * SettingAll.downloadListener on it, so progress reports reach the settings screen. A
 * RemoteException while registering is only logged.
 */
package com.tormelin.setting;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadServiceConnection;

class FontServiceConnectTask extends DownloadServiceConnection {

	final SettingAll settings;

	FontServiceConnectTask(SettingAll settingAll) {
		this.settings = settingAll;
	}

	@Override
	public void onServiceBound() {

		super.onServiceBound();

		try {
			this.settings.downloadTask = getService();
			this.settings.downloadTask
					.registerCallback(this.settings.downloadListener);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
