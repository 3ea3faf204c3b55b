/*
 * Prepares and starts the host's player, but only after a media source has been built.
 */
package com.tormelin.video;

class ResumePlaybackRunnable implements Runnable {

    final SoundComicActivity host;

    ResumePlaybackRunnable(SoundComicActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.playerView.mediaSource != null) {
            host.playerView.prepareMedia();
            host.playerView.player.setPlayWhenReady(true);
        }
    }
}
