/*
 * Stops the tasks for the given track ids. A running task is told to stop itself. An idle one is
 * detached, released and its downloading track marked stopped in memory. Those idle ids are
 * collected so that their database rows go from waiting to stopped in a single update before the
 * dispatcher is finished.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class StopSelectedTasksRunnable implements Runnable {

        final DownloadManager owner;

        final Collection trackIds;

        final ListenerDispatcher callback;

        StopSelectedTasksRunnable(final DownloadManager manager, final Collection trackIds, final ListenerDispatcher callback) {
            this.owner = manager;
            this.trackIds = trackIds;
            this.callback = callback;
        }

        @Override
        public void run() {
            final List<Long> state = new ArrayList<Long>();
            for (final Long trackId : (Collection<Long>)this.trackIds) {
                final DownloadTask task = this.owner.activeTasks.get(trackId);
                // Ids without an active task are skipped, and their tracks keep their status.
                if (task != null) {
                    if (task.isRunning()) {
                        task.stop();
                    }
                    else {
                        task.detach();
                        task.release();
                        state.add(trackId);
                        final Track track = this.owner.downloadingTracks.get(trackId);
                        track.setDownloadStatus(DownloadState.STOPPED.getCode());
                    }
                }
            }
            // The update is skipped for an empty list; with idle ids [3, 5], only those two rows
            // change, and only if they are waiting.
            if (!state.isEmpty()) {
                this.owner.getDao().updateStatus(DownloadState.WAITING, DownloadState.STOPPED, state);
            }
            this.callback.onFinish();
        }
    }
