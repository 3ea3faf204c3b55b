// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a DefaultDataSourceFactory. Its sources read a file uri or a plain path from the file, and any
// other uri through the base factory's source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener, DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource source;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                // Asset and content uris go to the base factory here, unlike ExoPlayer's
                // DefaultDataSource, which reads them with its own asset and content sources.
                String scheme = dataSpec.uri.getScheme();
                source = scheme == null || "file".equals(scheme) ? new FileDataSource() : baseFactory.createDataSource();
                return source.open(dataSpec);
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return source.read(buffer, offset, readLength);
            }

            @Override
            public Uri getUri() {
                return source == null ? null : source.getUri();
            }

            @Override
            public void close() throws IOException {
                if (source != null) {
                    try {
                        source.close();
                    } finally {
                        source = null;
                    }
                }
            }
        };
    }
}
