/*
 * Runnable whose whole job is to call BackPageColorConfig.migrateSchemeColors on whatever thread
 * runs it.
 */
package com.tormelin.setting;

final class ClearCacheRunnable2 implements Runnable {
	public void run() {
		BackPageColorConfig.migrateSchemeColors();
	}
}
