// Stand-in for the ExoPlayer media player library (com.google.android.exoplayer2): an ExtractorMediaSource, the media at a uri read through a data source factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {
    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;

    /**
     * Keeps only the uri and factory; ExoPlayer also uses the extractors and the listener.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
