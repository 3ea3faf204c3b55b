/*
 * Hands one DownloadData to the controller's bound download service on a background thread; the
 * task ignores its parameters and returns null.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.tormelin.download.DownloadData;

class AddDownloadTask extends AsyncTask<Object, Object, Object> {
    final VoiceBookController controller;
    final DownloadData download;

    AddDownloadTask(VoiceBookController controller, DownloadData download) {
        this.controller = controller;
        this.download = download;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        try {
            // Needs controller.downloadService, which VoiceDownloadConnection sets once the
            // service binds; a RemoteException is only printed.
            controller.downloadService.addDownload(download);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
