/*
 * Runs the tail of a full clear. Start and update events are ignored. Only on finish does it empty
 * the manager's track store, task map and both track maps, and then set the static instance field
 * to null.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.exception.DownloadException;
import com.ximalaya.ting.android.download.track.DownloadCallback;

class ClearAllCallback implements DownloadCallback {

        final DownloadManager owner;

        ClearAllCallback(final DownloadManager manager) {
            this.owner = manager;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            this.owner.trackStore.clear();
            this.owner.activeTasks.clear();
            this.owner.downloadingTracks.clear();
            this.owner.downloadedTracks.clear();
            DownloadManager.instance = null;
        }

        @Override
        public void onUpdate(final DownloadException error) {
        }
    }
