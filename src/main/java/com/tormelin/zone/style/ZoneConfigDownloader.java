/*
 * Runs on a background thread to seed the local zone configuration file from the bundled asset and
 * then read it through the loader. With force set, an existing file is removed first so the asset
 * copy takes its place.
 */
package com.tormelin.zone.style;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.util.file.FileUtils2;

import java.io.File;

final class ZoneConfigDownloader implements Runnable {
	final String filePath;
	final boolean force;
	final NetDataLoader dataLoader;
	final PullListener callback;
	
	ZoneConfigDownloader(String filePath, boolean force,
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
			// Removed by renaming, whereas ZoneConfigReloader deletes the file directly.
			FileUtils2.deleteByRename(file);
		}
		try {
			FileUtils2.copyAssetFile(ApplicationInit.appContext,
					ZoneConfig.CONFIG_FILE_NAME, filePath);
			// Reached only if the copy did not throw; any exception is logged and the listener is
			// not called here.
			ZoneConfig.fetchZoneFromFile(dataLoader, filePath, callback);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
