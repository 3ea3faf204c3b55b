/*
 * Receives cache-read notifications from an ExoPlayer CacheDataSource for the player view it is
 * built with.
 */
package com.tormelin.video;

class BandwidthListener implements com.google.android.exoplayer2.upstream.cache.CacheDataSource.EventListener {

    final CustomExoPlayerView view;

    BandwidthListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {

    }
}
