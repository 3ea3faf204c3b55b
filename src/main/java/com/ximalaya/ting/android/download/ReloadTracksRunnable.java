/*
 * Passes a caller-supplied list of tracks to the manager's reload, with the first flag true and
 * the second false. Because the reload runs synchronously inside run, the dispatcher is finished
 * only after it returns.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.ListenerDispatcher;

import java.util.List;

class ReloadTracksRunnable implements Runnable {

        final DownloadManager owner;

        final List tracks;

        final ListenerDispatcher callback;

        ReloadTracksRunnable(final DownloadManager manager, final List tracks, final ListenerDispatcher callback) {
            this.owner = manager;
            this.tracks = tracks;
            this.callback = callback;
        }

        @Override
        public void run() {
            this.owner.reloadTracks(this.tracks, true, false);
            this.callback.onFinish();
        }
    }
