/*
 * Wraps each source from the given factory in a UrlRedirectDataSource, so every source it creates
 * applies the default URL rewrite on open.
 */
package com.tormelin.realvoice;

public class UrlRedirectDataSourceFactory implements com.google.android.exoplayer2.upstream.DataSource.Factory {

	com.google.android.exoplayer2.upstream.DataSource.Factory upstreamFactory;

	public UrlRedirectDataSourceFactory(
			com.google.android.exoplayer2.upstream.DataSource.Factory upstreamFactory) {
		this.upstreamFactory = upstreamFactory;
	}

	@Override
	public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
		return new UrlRedirectDataSource(
				upstreamFactory.createDataSource());
	}

}
