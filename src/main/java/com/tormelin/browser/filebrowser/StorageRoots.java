package com.tormelin.browser.filebrowser;

/**
 * Primary and secondary storage locations used when searching for a second root.
 */
interface StorageRoots {
    //main area
    StorageLocator.StoragePath getPrimaryStorage();

    //second area SDcard
    StorageLocator.StoragePath getSecondaryStorage();

}
