/*
 * Asks the bound download service, on a background thread, to resume one chapter's download. The
 * download is identified by type 19 and the chapter's downloadKey; a RemoteException is only
 * printed.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

class StartDownloadTask extends AsyncTask<Object, Object, Object> {
    final VoiceBookController controller;
    final ChapterItem chapter;

    StartDownloadTask(VoiceBookController controller, ChapterItem chapter) {
        this.controller = controller;
        this.chapter = chapter;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        try {
            controller.downloadService.resumeTask(19, chapter.downloadKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
