/*
 * Runs an APK download as a started service that refuses binding. Each start intent supplies a
 * url, a target folder and a file name. The bytes go to temp.cache inside that folder, and
 * ApkDownloadCallback gets the temp path, the folder and the name to finish the file.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

public class DownApkService extends Service {

    private HttpDownloader downloader;
    private DownloadHelper.DownloadCallback<Integer> callback;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new HttpDownloader(getBaseContext());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String target_path = intent.getStringExtra("path");
            // Every start reuses the same temp.cache name in the target folder, and each start
            // replaces the callback field, so the field only ever holds the latest request's
            // callback.
            String tmp_path = target_path + File.separator + "temp.cache";
            final String fieFullName = intent.getStringExtra("file");
            callback = new ApkDownloadCallback(this, tmp_path, target_path, fieFullName);
            downloader.downloadFileWithHandler(url, tmp_path, false, callback, 5000);
        }
    }
}
