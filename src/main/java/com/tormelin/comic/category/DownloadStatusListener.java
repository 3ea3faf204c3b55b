/*
 * Translates download service events into chapter states: each event carries a task id, which the
 * presenter maps back to a ChapterHolder, and that holder's endIndex is set to a state code: 4 on
 * register or finish, 3 on pause, 2 on cancel, 6 on failure, and 5 once every task has been
 * removed. Byte, progress, size and reset events are ignored.
 */
package com.tormelin.comic.category;

import android.os.FileUtils;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.comic.cache.PageFilePathResolver;
import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.download.DownloadClient2;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.io.IOException;

class DownloadStatusListener implements DownloadClient2 {
    final ChapterListPresenter presenter;

    DownloadStatusListener(ChapterListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public IBinder asBinder() {
        return null;
    }

    @Override public void updateBytes(int type, String taskID, long extra, long delta)
        throws RemoteException {

    }

    @Override public void fail(int type, String taskID) throws RemoteException {
        presenter.updateDownloadState(taskID, 6);
    }

    @Override public void remove(int type, String taskId) throws RemoteException {
        ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> item = presenter.findItemById(taskId);
        if (item != null) {
            // Each removed task id is recorded in purchasedIds; when its count equals the non-zero
            // number of downloadingIds the chapter counts as complete, e.g. on the third removal
            // of three tasks.
            item.purchasedIds.add(taskId);
            if (item.purchasedIds.size() == item.downloadingIds.size() && item.downloadingIds.size() != 0) {
                // Marks the chapter complete with 5; the header path is derived the same way
                // beginDownload finds the chapter folder.
                presenter.updateDownloadState(taskId, 5);
                PageFilePathResolver resolver = new PageFilePathResolver();
                resolver.setComicId(((ComicCategoryContract.CategoryModel) presenter.getModel()).getStorageDir());
                String headerPageSaveTo = resolver.formatHeader(item.item.Name);
                File file = new File(headerPageSaveTo);
                // If no header page exists yet, the bundled "zone.cfg" asset is copied to that
                // path, which needs a live view for its context; an IOException is only printed.
                if (!file.exists()) {
                    try {
                        FileUtils.copyToFile(
                            ((ComicCategoryContract.CategoryView) presenter.getView()).getContext().getAssets().open("zone.cfg"), file
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override public void updateProgress(int type, String taskID, int delta)
        throws RemoteException {

    }

    @Override public void reset() throws RemoteException {
    }

    @Override public void register(int type, String taskID) throws RemoteException {
        presenter.updateDownloadState(taskID, 4);
    }

    @Override public void finish(int type, String taskID) throws RemoteException {
        presenter.updateDownloadState(taskID, 4);
    }

    @Override public void cancel(int type, String taskID) throws RemoteException {
        presenter.updateDownloadState(taskID, 2);
    }

    @Override public void pause(int type, String taskID) throws RemoteException {
        presenter.updateDownloadState(taskID, 3);
    }

    @Override public void updateSize(int type, String taskID, long size) throws RemoteException {

    }
}
