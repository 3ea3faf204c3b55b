/*
 * Immutable pair of an album and a count, both fixed at construction and readable as public
 * fields.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * An album with the number of its tracks that are downloaded.
 */
public class DownloadedAlbum {

    public final SubordinatedAlbum album;

    public final int trackCount;

    public DownloadedAlbum(SubordinatedAlbum album, int trackCount) {
        this.album = album;
        this.trackCount = trackCount;
    }
}
