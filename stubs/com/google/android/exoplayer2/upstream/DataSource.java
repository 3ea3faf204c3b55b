// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a DataSource. open(spec) answers the length (-1 when not known), read(buffer, offset, length) answers
// -1 at the end; its Factory makes one with createDataSource().
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
