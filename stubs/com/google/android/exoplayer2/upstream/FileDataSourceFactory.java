// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): a FileDataSourceFactory.
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
