package com.tormelin.video;

/**
 * Bandwidth samples are received and ignored.
 */
class BandwidthListener implements com.google.android.exoplayer2.h.a.d.a_2 {

    final CustomExoPlayerView view;

    BandwidthListener(CustomExoPlayerView view) {
        this.view = view;
    }

    @Override
    public void a(long totalLoadTimeMs, long totalBytesLoaded) {

    }
}
