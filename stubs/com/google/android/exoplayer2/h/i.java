// Stand-in for the media player library under its short names (com.google.android.exoplayer2): a DataSource. a(spec) opens and answers the length (-1 when not known), a(buffer, offset,
// length) reads (-1 at the end), a() the uri, d() closes; its factory a_2 makes one with c().
package com.google.android.exoplayer2.h;

import android.net.Uri;

import java.io.IOException;

public interface i {

    interface a_2 {
        i c();
    }

    long a(l dataSpec) throws IOException;

    int a(byte[] buffer, int offset, int readLength) throws IOException;

    Uri a();

    void d() throws IOException;
}
