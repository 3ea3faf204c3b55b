/*
 * Drops one track from the manager's downloading map by its data id. If the track was there, it
 * also removes it from the task map and the track store. In every case it then posts a runnable
 * that refreshes holders and notifies listeners.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.opensdk.model.track.Track;

class RemoveTrackRunnable implements Runnable {

        final DownloadManager owner;

        final Track track;

        RemoveTrackRunnable(final DownloadManager manager, final Track track) {
            this.owner = manager;
            this.track = track;
        }

        @Override
        public void run() {
            final Track removedTrack = this.owner.downloadingTracks.remove(this.track.getDataId());
            if (removedTrack != null) {
                this.owner.activeTasks.remove(removedTrack.getDataId());
                this.owner.trackStore.remove(removedTrack.getDataId(), false);
            }
            this.owner.getExecutor().post(new RemoveTrackCallbackRunnable(this));
        }
    }
