/*
 * Once the download service is bound, stores the service in the presenter's downloadTask field;
 * unbindDownloadService only unbinds after that field is set. If getService fails, the failure is
 * logged and downloadTask is left unchanged.
 */
package com.tormelin.mvp.voiceBuy;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadServiceConnection;

class  DownloadConnectListener extends DownloadServiceConnection {
    final VoiceBuyPresenter presenter;
    DownloadConnectListener(VoiceBuyPresenter voiceBuyPresenter){
        presenter = voiceBuyPresenter;
    }

    @Override
    public void onServiceBound() {
        try {
            presenter.downloadTask = getService();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
