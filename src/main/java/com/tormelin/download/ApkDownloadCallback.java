/*
 * Finishes an APK download for a DownApkService. On success it moves the downloaded file from
 * sourcePath to destDir joined with fileName, then stops the service. Errors are ignored, so the
 * service is not stopped on failure.
 */
package com.tormelin.download;

import java.io.File;

class ApkDownloadCallback extends DownloadHelper.DownloadCallback<Integer> {

    final DownApkService service;

    final String sourcePath;

    final String destDir;

    final String fileName;

    /**
     * newPath is where the downloaded file currently sits, path is the target directory and name
     * is the final file name.
     */
    ApkDownloadCallback(DownApkService s, String newPath, String path, String name) {
        this.service = s;
        this.sourcePath = newPath;
        this.destDir = path;
        this.fileName = name;
    }
    @Override
    public void onSuccess(Integer responseCode, String key) {
        new File(sourcePath).renameTo(new File(destDir + File.separator + fileName));

        service.stopSelf();
    }
    @Override
    public void onError(int code, Exception e) {
    }
}
