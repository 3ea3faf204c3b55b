/*
 * Binds the download manager service from the activity's application context and stores the
 * returned binding on the activity, logging any throwable.
 */
package com.tormelin.bookshelf;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ServiceHelper;
import com.tormelin.download.DownloadManagerService;

class BindDownloadServiceTask implements Runnable {
    final BookShelfActivity activity;

    BindDownloadServiceTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Catching Throwable keeps a binding failure from propagating out of run to the thread
        // that executes it.
        try {
            activity.serviceBinding = ServiceHelper.getInstance().bindService(activity.getApplicationContext(), DownloadManagerService.class, null, activity.serviceConnection, 1, true);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
