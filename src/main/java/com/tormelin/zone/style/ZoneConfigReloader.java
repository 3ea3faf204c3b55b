/*
 * Runs on a background thread to refresh the local zone configuration file from the bundled asset,
 * then requests the configuration from the network with that file as its cache path. With force
 * set, an existing file is deleted first.
 */
package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.util.file.FileUtils2;

import java.io.File;

final class ZoneConfigReloader implements Runnable {
	final String filePath;
	final boolean force;
	final NetDataLoader dataLoader;
	final PullListener callback;

	ZoneConfigReloader(String filePath, boolean force,
			NetDataLoader dataLoader, PullListener callback) {
		this.filePath = filePath;
		this.force = force;
		this.dataLoader = dataLoader;
		this.callback = callback;
	}

	@Override
	public void run() {
		File file = new File(filePath);
		if (force && file.exists() && file.isFile()) {
			file.delete();
		}
		try {
			FileUtils2.copyAssetFile(ApplicationInit.appContext,
					ZoneConfig.CONFIG_FILE_NAME, filePath);
		} catch (Exception e) {
			Logger.error(e);
		}
		try {
			ZoneConfig.reloadZone(dataLoader, filePath, callback);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
