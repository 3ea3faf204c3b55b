/*
 * Adapts an untyped data callback to the download manager. A successful load is cast to a batch
 * track list and handed to the manager's batch-loaded handler, together with the dispatcher, track
 * list, reload flag and listener captured at construction. A failure goes to the manager's error
 * handler with only the dispatcher. The fields are final, so each instance carries the context of
 * one request.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.DownloadCallback;
import com.ximalaya.ting.android.download.track.ListenerDispatcher;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;

import java.util.List;

class BatchTrackCallback implements IDataCallBack {

        final DownloadManager owner;

        final ListenerDispatcher callback;

        final List tracks;

        final boolean reload;

        final DownloadCallback listener;

        BatchTrackCallback(final DownloadManager manager, final ListenerDispatcher callback, final List tracks, final boolean reload, final DownloadCallback listener) {
            this.owner = manager;
            this.callback = callback;
            this.tracks = tracks;
            this.reload = reload;
            this.listener = listener;
        }

        @Override
        public void onSuccess(final Object batch) {
            // The cast throws ClassCastException if the data source delivers any other type.
            this.onBatchLoaded((BatchTrackList)batch);
        }

        public void onBatchLoaded(final BatchTrackList trackList) {
            this.owner.onBatchTracksLoaded(trackList, this.callback, this.tracks, this.reload, this.listener);
        }

        @Override
        public void onError(final int errorCode, final String errorMessage) {
            this.owner.handleLoadError(errorCode, errorMessage, this.callback);
        }
    }
