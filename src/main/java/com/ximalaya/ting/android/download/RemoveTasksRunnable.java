/*
 * Removes download tasks by track id. A running task is told to remove itself, while an idle task
 * is detached, released and dropped from the downloading map. A queued track that has no task gets
 * its temporary file deleted. Ids removed directly here are collected and deleted from the
 * database in one call at the end, before the dispatcher is finished.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.result.DownloadResult;
import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.download.util.FileDeleter;
import com.ximalaya.ting.android.download.util.FilePaths;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

class RemoveTasksRunnable implements Runnable {

        final DownloadManager owner;

        final List trackIds;

        final ListenerDispatcher callback;

        RemoveTasksRunnable(final DownloadManager manager, final List trackIds, final ListenerDispatcher callback) {
            this.owner = manager;
            this.trackIds = trackIds;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Computed once from the input size: with [7], a queued track goes through finishTask;
            // with [7, 8], both are dropped here and deleted in the batch.
            final boolean single = this.trackIds.size() == 1;
            final List<Long> state = new ArrayList<Long>();
            for (final Long trackId : (List<Long>)this.trackIds) {
                final DownloadTask downloadTask = this.owner.activeTasks.get(trackId);
                if (downloadTask != null) {
                    // A running task handles its own removal, so its id is not added to the batch
                    // database delete.
                    if (downloadTask.isRunning()) {
                        downloadTask.remove();
                    }
                    else {
                        downloadTask.detach();
                        downloadTask.release();
                        state.add(trackId);
                        this.owner.downloadingTracks.remove(trackId);
                    }
                }
                else {
                    final Track queueTask = this.owner.downloadingTracks.get(trackId);
                    // Ids that have neither a task nor a downloading entry are ignored.
                    if (queueTask == null) {
                        continue;
                    }
                    FileDeleter.delete(FilePaths.toTempPath(queueTask.getDownloadedSaveFilePath()));
                    // a single removal is reported through the manager, a batch is removed at once
                    if (single) {
                        this.owner.finishTask(queueTask, new DownloadResult.Removed("removed by user"));
                    }
                    else {
                        this.owner.downloadingTracks.remove(trackId);
                        state.add(trackId);
                    }
                }
            }
            // Skipping the DAO call avoids a database delete with an empty id list.
            if (!state.isEmpty()) {
                this.owner.getDao().deleteTracks(state, false);
            }
            this.callback.onFinish();
        }
    }
