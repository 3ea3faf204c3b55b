/*
 * When the download service connection is bound, stores the service on the activity and registers
 * the activity's download callback with it; a RemoteException is only logged.
 */
package com.tormelin.bookshelf;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadServiceConnection;

class ServiceConnectCallback extends DownloadServiceConnection {
    final BookShelfActivity activity;

    ServiceConnectCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        try {
            // registerCallback goes through the field set here, so these two steps must stay in
            // this order.
            this.activity.downloadService = getService();
            this.activity.downloadService.registerCallback(this.activity.downloadCallback);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
}
