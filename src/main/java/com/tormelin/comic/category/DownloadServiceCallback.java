/*
 * Once the download service is bound, stores it in the presenter and registers the presenter's
 * DownloadStatusListener, so the presenter's download calls and status events both work only after
 * this runs. A RemoteException is logged and leaves the listener unregistered.
 */
package com.tormelin.comic.category;

import android.os.RemoteException;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.download.DownloadServiceConnection;

class DownloadServiceCallback extends DownloadServiceConnection {
    final ChapterListPresenter presenter;

    DownloadServiceCallback(ChapterListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onServiceBound() {
        super.onServiceBound();
        try {
            presenter.downloadService = getService();
            presenter.downloadService.registerListener(presenter.downloadListener);
        } catch (RemoteException e) {
            LogUtil.error(e);
        }
    }
}
