// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): an HttpDataSource; its Factory makes one with createDataSource().
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
