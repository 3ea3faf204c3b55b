/*
 * Builds HTTP data sources that share one user agent, transfer listener, connect and read
 * timeouts, and cross-protocol redirect setting. The two shorter constructors chain into the full
 * one, so every instance ends up with the same five final settings. Each createDataSource call
 * then builds a new source from them.
 */
package com.tormelin.realvoice;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Factory for {@link VoiceHttpDataSource} instances.
 */
public final class CachedDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    private final int connectTimeout;
    private final int readTimeout;

    private final boolean allowCrossProtocol;

    public CachedDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    public CachedDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        // The defaults are 8000 for both the connect and read timeouts, with cross-protocol
        // redirects allowed.
        this(userAgent, listener, 8000, 8000, true);
    }

    public CachedDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener, int connectTimeout,
                                   int readTimeout, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.allowCrossProtocol = allowCrossProtocolRedirects;
    }

    /**
     * The factory method of both HttpDataSource.Factory and DataSource.Factory: a new
     * VoiceHttpDataSource built with the same settings.
     */
    @Override
    public VoiceHttpDataSource createDataSource() {
        // The second constructor argument is always null, and a new source is built on every call.
        return new VoiceHttpDataSource(userAgent, null,
                listener, connectTimeout, readTimeout, allowCrossProtocol);
    }

}
