package com.tormelin.changdulib.util.storage;

import com.tormelin.changdulib.storage.StoragePaths;

/**
 * The app's storage environment; see StoragePaths.
 */
public class Environment extends StoragePaths {
}
