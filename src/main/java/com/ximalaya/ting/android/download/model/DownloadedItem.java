/*
 * Immutable pair of a track and its download state, both set at construction and readable as
 * public fields.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * A track known to the downloader, with its download state.
 */
public class DownloadedItem {

    public final Track track;

    public final DownloadState state;

    public DownloadedItem(Track track, DownloadState state) {
        this.track = track;
        this.state = state;
    }
}
