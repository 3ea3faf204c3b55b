// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): the ExoPlayerFactory. The library's own player is not rebuilt: newSimpleInstance(...) makes a player
// that hands on to the platform's MediaPlayer, which reads the media through the source's data sources
// (see PlatformPlayer).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    /**
     * Ignores its arguments; ExoPlayer builds the player from them.
     */
    public static ExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new PlatformPlayer();
    }
}
