/*
 * A track list created holding only the given track. The manager and the track are also kept as
 * fields, so no separate list setup is needed.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;

class SingleTrackList extends ArrayList<Track> {

        final DownloadManager owner;

        final Track track;

        SingleTrackList(final DownloadManager manager, final Track track) {
            super();
            this.owner = manager;
            this.track = track;
            add(track);
        }
    }
