package com.tormelin.realvoice;

import com.google.android.exoplayer2.h.ad;
import com.google.android.exoplayer2.h.i;
import com.google.android.exoplayer2.h.v;

/**
 * Factory for {@link VoiceHttpDataSource} instances.
 */
public final class CachedDataSourceFactory implements v.a_2 {

    private final String url;
    private final ad<? super i> listener;

    private final int connectTimeout;
    private final int readTimeout;

    private final boolean allowCrossProtocol;

    public CachedDataSourceFactory(String url) {
        this(url, null);
    }

    public CachedDataSourceFactory(String url, ad<? super i> listener) {
        // Defaults are an 8000 ms connect timeout and an 8000 ms read timeout, with cross-protocol
        // redirects allowed.
        this(url, listener, 8000, 8000, true);
    }

    public CachedDataSourceFactory(String url, ad<? super i> listener, int connectTimeout,
                                   int readTimeout, boolean allowCrossProtocolRedirects) {
        this.url = url;
        this.listener = listener;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.allowCrossProtocol = allowCrossProtocolRedirects;
    }

    /**
     * Both factory methods return a new VoiceHttpDataSource built with the same settings.
     */
    @Override
    public v b() {
        return createDataSource();
    }

    @Override
    public i c() {
        return createDataSource();
    }

    public VoiceHttpDataSource createDataSource() {
        return new VoiceHttpDataSource(url, null,
                listener, connectTimeout, readTimeout, allowCrossProtocol);
    }

}
