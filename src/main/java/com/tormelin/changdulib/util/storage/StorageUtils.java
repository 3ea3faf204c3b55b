/*
 * The one-argument getFilePath calls the inherited two-argument form with 0 as the second
 * argument.
 */
package com.tormelin.changdulib.util.storage;

import com.tormelin.changdulib.storage.StoragePaths;

/**
 * StoragePaths under the name the databases and the image cache use.
 */
public class StorageUtils extends StoragePaths {

	/** Where the file of a relative path is read or written. */
	public static String getFilePath(String path) {
		return getFilePath(path, 0);
	}
}
