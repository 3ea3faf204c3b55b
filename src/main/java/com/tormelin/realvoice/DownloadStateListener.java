/*
 * Receives download-service callbacks and mirrors them onto the controller's chapter list. Each
 * per-link callback does nothing while the activity is cleared or the chapters are not loaded.
 * Otherwise it finds the first chapter whose downloadKey equals the link, sets a state number and
 * refreshes that one row. reset instead re-runs the full state lookup, and the byte, size and
 * register callbacks are empty.
 */
package com.tormelin.realvoice;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.download.DownloadClient2;

class DownloadStateListener implements DownloadClient2 {
    final VoiceBookController controller;

    DownloadStateListener(VoiceBookController controller) {
        this.controller = controller;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void updateBytes(int downloadType, String link, long bytes,
                            long allBytes) throws RemoteException {

    }

    @Override
    public void fail(int downloadType, String link) throws RemoteException {
        // destroy sets activity to null, so this guard keeps callbacks that arrive after the
        // screen closes away from it.
        if (controller.activity == null) {
            return;
        }

        if (controller.chapters == null) {
            return;
        }

        for (ChapterItem chapter : controller.chapters) {
            // This only matches if the service reports the same string stored as downloadKey,
            // which downloadChapter also uses as the task id.
            if (!link.equals(chapter.downloadKey)) {
                continue;
            }
            chapter.state = 4;
            controller.notifyChapterChanged(chapter);
            // The search stops at the first match, so if two rows share a key only one of them is
            // updated.
            return;
        }
    }

    @Override
    public void remove(int downloadType, String link) throws RemoteException {
        if (controller.activity == null) {
            return;
        }

        if (controller.chapters == null) {
            return;
        }

        for (ChapterItem chapter : controller.chapters) {
            if (!link.equals(chapter.downloadKey)) {
                continue;
            }
            chapter.state = 5;
            controller.notifyChapterChanged(chapter);
            return;
        }
    }

    @Override
    public void updateProgress(int downloadType, String link, int progress)
            throws RemoteException {
        if (controller.activity == null) {
            return;
        }

        if (controller.chapters == null) {
            return;
        }

        for (ChapterItem chapter : controller.chapters) {
            if (!link.equals(chapter.downloadKey)) {
                continue;
            }
            // Rows already in state 4 are skipped and the search continues. A progress tick
            // therefore never replaces state 4, and if every match is in state 4 nothing changes.
            if (chapter.state == 4) {
                continue;
            }
            // Integer division by 10: 537 becomes 53, and 9 becomes 0.
            chapter.progress = progress / 10;
            chapter.state = 2;
            controller.notifyChapterChanged(chapter);
            return;
        }
    }

    @Override
    public void reset() throws RemoteException {
        if (controller.activity != null && controller.chapters != null) {
            // Rebuilds every row's state from the download database and the cache in the
            // background, rather than patching one row.
            controller.new ChapterStateTask(controller.activity, controller.chapters).execute();
        }
    }

    @Override
    public void register(int downloadType, String link) throws RemoteException {

    }

    @Override
    public void finish(int downloadType, String link) throws RemoteException {
        if (controller.activity == null) {
            return;
        }

        if (controller.chapters == null) {
            return;
        }

        for (ChapterItem chapter : controller.chapters) {
            if (!link.equals(chapter.downloadKey)) {
                continue;
            }
            // A finished download sets the same state 4 as fail does.
            chapter.state = 4;
            controller.notifyChapterChanged(chapter);
            return;
        }
    }

    @Override
    public void cancel(int downloadType, String link) throws RemoteException {
        if (controller.activity == null) {
            return;
        }

        if (controller.chapters == null) {
            return;
        }

        for (ChapterItem chapter : controller.chapters) {
            if (!link.equals(chapter.downloadKey)) {
                continue;
            }
            // Cancel sets state 2, the same state that progress updates set.
            chapter.state = 2;
            controller.notifyChapterChanged(chapter);
            return;
        }
    }

    @Override
    public void pause(int downloadType, String link) throws RemoteException {
        if (controller.activity == null) {
            return;
        }

        if (controller.chapters == null) {
            return;
        }

        for (ChapterItem chapter : controller.chapters) {
            if (!link.equals(chapter.downloadKey)) {
                continue;
            }
            chapter.state = 3;
            controller.notifyChapterChanged(chapter);
            return;
        }
    }

    @Override
    public void updateSize(int downloadType, String link, long size)
            throws RemoteException {

    }
}
