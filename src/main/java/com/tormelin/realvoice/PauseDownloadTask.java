/*
 * Asks the bound download service, on a background thread, to pause one chapter's download. The
 * download is identified by type 19 and the chapter's downloadKey, matching what downloadChapter
 * registers.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

class PauseDownloadTask extends AsyncTask<Void, Void, Void> {
    final VoiceBookController controller;
    final ChapterItem chapter;

    PauseDownloadTask(VoiceBookController controller, ChapterItem chapter) {
        this.controller = controller;
        this.chapter = chapter;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            controller.downloadService.pauseTask(19, chapter.downloadKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}
