// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a SimpleCache in a folder. The media cache is not rebuilt: see h.a.e.
package com.google.android.exoplayer2.h.a;

import java.io.File;

public final class l {
    final File cacheDir;
    final j evictor;

    public l(File cacheDir, j evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
