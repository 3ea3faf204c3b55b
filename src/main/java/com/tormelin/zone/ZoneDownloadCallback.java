/*
 * A successful download passes its type to AdManager.installAdPackage; any error sets
 * AdManager.initialized back to false.
 */
package com.tormelin.zone;

import com.tormelin.download.DownloadHelper;

final class ZoneDownloadCallback extends DownloadHelper.DownloadCallback<Integer> {

    @Override
    public void onSuccess(Integer type, String path) {
        AdManager.installAdPackage(type);
    }

    @Override
    public void onError(int code, Exception e) {
        AdManager.initialized = false;
    }
}
