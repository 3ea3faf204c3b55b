/*
 * Applies a new order to the downloaded tracks. Each track's order position is set from the map
 * entry keyed by its data id, then the whole map is written through the DAO before the dispatcher
 * is finished.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Map;

class UpdateOrderRunnable implements Runnable {

        final DownloadManager owner;

        final Map orderMap;

        final ListenerDispatcher callback;

        UpdateOrderRunnable(final DownloadManager manager, final Map orderMap, final ListenerDispatcher callback) {
            this.owner = manager;
            this.orderMap = orderMap;
            this.callback = callback;
        }

        @Override
        public void run() {
            for (final Track track : this.owner.downloadedTracks.values()) {
                // The cast assumes Integer map values, and any other value type throws
                // ClassCastException.
                track.setOrderPositon((Integer)this.orderMap.get(track.getDataId()));
            }
            this.owner.getDao().updateOrder(this.orderMap);
            this.callback.onFinish();
        }
    }
