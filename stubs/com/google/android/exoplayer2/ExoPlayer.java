// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): an ExoPlayer, with SimpleExoPlayer's setVideoSurface (null clears the video output). The state is
// one of 1 idle, 2 buffering, 3 ready, 4 ended; getBufferedPosition() the position up to which the media is buffered.
package com.google.android.exoplayer2;

import android.view.Surface;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity();

        void onPlayerError(ExoPlaybackException error);
    }

    void addListener(EventListener listener);

    void prepare(ExtractorMediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    void setVideoSurface(Surface surface);

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    void stop();

    void release();
}
