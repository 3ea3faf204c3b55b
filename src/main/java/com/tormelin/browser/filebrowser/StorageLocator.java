/*
 * getRoots asks StoragePaths for the volume list each time it is called and keeps only the first
 * two paths. A list of one leaves the secondary null, and a null or empty list leaves both null,
 * so callers must check each getter for null. StoragePath only wraps the path string.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.storage.StoragePaths;

/**
 * The storage volumes of the device, in the order the system lists them: the first is the primary
 * storage, the second (an SD card, say) the secondary one.
 */
class StorageLocator implements StorageRoots {

    static class StoragePath {
        private final String path;

        StoragePath(String path) {
            this.path = path;
        }

        String getPath() {
            return path;
        }
    }

    private final StoragePath primary;
    private final StoragePath secondary;

    private StorageLocator(String[] volumes) {
        primary = volumes != null && volumes.length > 0 ? new StoragePath(volumes[0]) : null;
        secondary = volumes != null && volumes.length > 1 ? new StoragePath(volumes[1]) : null;
    }

    static StorageLocator getRoots() {
        return new StorageLocator(StoragePaths.listVolumePaths(ApplicationInit.appContext));
    }

    @Override
    public StoragePath getPrimaryStorage() {
        return primary;
    }

    @Override
    public StoragePath getSecondaryStorage() {
        return secondary;
    }
}
