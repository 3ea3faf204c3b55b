// Stand-in for the media player library under its short names (com.google.android.exoplayer2): the ExoPlayerFactory. The library's own player is not rebuilt: a(...) makes a player that
// hands on to the platform's MediaPlayer, which reads the media through the source's data sources
// (see PlatformPlayer).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.g.d;

public final class g_2 {

    public static f_2 a(Context context, d trackSelector, d_2 loadControl) {
        return new PlatformPlayer();
    }
}
