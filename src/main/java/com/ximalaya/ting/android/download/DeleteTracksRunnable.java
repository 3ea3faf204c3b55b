/*
 * Deletes downloaded tracks by id. It removes their records from the track store, drops each one
 * from the downloaded map and deletes its saved file, then posts a completion runnable through the
 * manager's executor.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.download.util.FileDeleter;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

class DeleteTracksRunnable implements Runnable {

        final DownloadManager owner;

        final List trackIds;

        final ListenerDispatcher callback;

        DeleteTracksRunnable(final DownloadManager manager, final List trackIds, final ListenerDispatcher callback) {
            this.owner = manager;
            this.trackIds = trackIds;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The store removal holds the class lock, so it cannot interleave with other code
            // synchronized on DownloadManager.class.
            synchronized (DownloadManager.class) {
                this.owner.trackStore.removeAll(this.trackIds, true);
            }
            for (final Long trackId : (List<Long>)this.trackIds) {
                final Track track = this.owner.downloadedTracks.remove(trackId);
                // Ids missing from the downloaded map are skipped, and nothing on disk is deleted
                // for them.
                if (track != null) {
                    FileDeleter.delete(track.getDownloadedSaveFilePath());
                }
            }
            this.owner.getExecutor().post(new DeleteTracksCallbackRunnable(this));
        }
    }
