/*
 * Clears the text cache first and then the application's page cache; it keeps the settings screen
 * reference but does not use it.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.cache.TextCacheCleaner;

class ClearCacheRunnable implements Runnable {

	final SettingAll settings;

	ClearCacheRunnable(SettingAll settingAll) {
		this.settings = settingAll;
	}

	public void run() {

		TextCacheCleaner.clear();
		ApplicationInit.clearPageCache();
	}
}
