// Stand-in for the media player library under its short names (com.google.android.exoplayer2): an ExoPlayer. a(listener) adds a listener, a(source) prepares, a(play) and b() play when
// ready, a() the state (1 idle, 2 buffering, 3 ready, 4 ended), a(ms) seeks, n() the duration,
// o() the position, p() the buffered position, a(surface) sets the video output (null clears it), f() stops and e() releases. Its listener a_2 hears a(timeline, manifest),
// a(tracks, selections), a(loading), a(playWhenReady, state), a() a jump and a(error).
package com.google.android.exoplayer2;

import android.view.Surface;

import com.google.android.exoplayer2.e.af;
import com.google.android.exoplayer2.e.q;
import com.google.android.exoplayer2.g.i;

public interface f_2 {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface a_2 {
        void a(v timeline, Object manifest);

        void a(af trackGroups, i trackSelections);

        void a(boolean isLoading);

        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(e_2 error);
    }

    void a(a_2 listener);

    void a(q mediaSource);

    void a(boolean playWhenReady);

    boolean b();

    int a();

    void a(long positionMs);

    void a(Surface surface);

    long n();

    long o();

    long p();

    void f();

    void e();
}
