/*
 * Stops all downloads. It finishes the manager's pending callback, stops running tasks and
 * releases idle ones, and marks every downloading track as stopped in memory. It then changes
 * waiting records to stopped in the database before finishing the caller's dispatcher.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Collection;

class StopAllTasksRunnable implements Runnable {

        final DownloadManager owner;

        final ListenerDispatcher callback;

        StopAllTasksRunnable(final DownloadManager manager, final ListenerDispatcher callback) {
            this.owner = manager;
            this.callback = callback;
        }

        @Override
        public void run() {
            this.owner.pendingCallback.onFinish();
            for (final DownloadTask task : this.owner.activeTasks.values()) {
                if (task.isRunning()) {
                    task.stop();
                }
                else {
                    task.release();
                }
            }
            final Collection<Track> tracks = this.owner.downloadingTracks.values();
            final int downloadStatus = DownloadState.STOPPED.getCode();
            // The status writes run under the map's lock, so they cannot interleave with other
            // code synchronized on downloadingTracks.
            synchronized (this.owner.downloadingTracks) {
                for (final Track track : tracks) {
                    track.setDownloadStatus(downloadStatus);
                }
            }
            // Only waiting records change in the database, whereas the in-memory pass marks every
            // downloading track stopped regardless of its prior status.
            this.owner.getDao().updateAllStatus(DownloadState.WAITING, DownloadState.STOPPED);
            this.callback.onFinish();
        }
    }
