/*
 * Client callback for the chapter-splitting service. Progress reports are ignored. Any status
 * report unbinds the activity's service connection, releases chapterSplitter and nulls the field.
 * asBinder returns null.
 */
package com.tormelin.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

class ServiceCallback implements SplitChapterClient {
    final TextViewerActivity activity;

    ServiceCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onProgress(int percent) throws RemoteException {

    }

    @Override
    public void onStatus(int status) throws RemoteException {
        activity.unbindService(activity.serviceConnection);
        activity.chapterSplitter.release();
        activity.chapterSplitter = null;
    }
}
