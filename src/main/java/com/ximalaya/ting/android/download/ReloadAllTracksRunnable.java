/*
 * Reloads every track in the downloading map through the manager, with the first flag true and the
 * second false. The caller's dispatcher is finished only after the reload call returns.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.ListenerDispatcher;

class ReloadAllTracksRunnable implements Runnable {

        final DownloadManager owner;

        final ListenerDispatcher callback;

        ReloadAllTracksRunnable(final DownloadManager manager, final ListenerDispatcher callback) {
            this.owner = manager;
            this.callback = callback;
        }

        @Override
        public void run() {
            this.owner.reloadTracks(this.owner.downloadingTracks.values(), true, false);
            this.callback.onFinish();
        }
    }
