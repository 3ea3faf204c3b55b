/*
 * Client callback for the chapter-splitting service that turns its reports into handler messages
 * for ChapterIdentify. Progress becomes message 0 carrying a Bundle, and a status report ends the
 * session before message 1 is sent.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.bookread.text.SplitChapterClient;

class ServiceCallback implements SplitChapterClient {
    final ChapterIdentify identify;

    ServiceCallback(ChapterIdentify identify) {
        this.identify = identify;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onProgress(int progress) throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        // Posts what 0 with the value stored under the key progress, the form
        // IdentifyProgressHandler reads for case 0.
        identify.chapterHandler.sendMessage(identify.chapterHandler.obtainMessage(0, bundle));

    }

    /**
     * The status value is not inspected; any status unbinds the service, stops it and clears
     * playback.
     */
    @Override
    public void onStatus(int status) throws RemoteException {
        identify.unbindService(identify.splitConnection);
        // stop runs before playback is set to null, because it is called on that same reference.
        identify.playback.stop();
        identify.playback = null;
        identify.chapterHandler.sendEmptyMessage(1);
    }
}
