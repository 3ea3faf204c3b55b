// Stand-in for the media player library under its short names (com.google.android.exoplayer2): an ExtractorMediaSource, the media at a uri read through a data source factory.
package com.google.android.exoplayer2.e;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.c.c_2;
import com.google.android.exoplayer2.h.i;

public final class q {
    public final Uri uri;
    public final i.a_2 dataSourceFactory;

    public q(Uri uri, i.a_2 dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
