/*
 * getFolderName is the inherited getCacheName under another name, with the same argument and
 * result.
 */
package com.tormelin.changdulib.util.storage;

import com.tormelin.changdulib.storage.StoragePaths;

/**
 * StoragePaths under the name the archive code uses.
 */
public class StorageUtil extends StoragePaths {

	public static String getFolderName(String archivePath) {
		return getCacheName(archivePath);
	}
}
