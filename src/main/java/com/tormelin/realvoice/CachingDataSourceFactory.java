/*
 * Builds a CachingDataSource per request, pairing a fresh source from the wrapped factory with a
 * new VideoCachePathResolver for the stored context.
 */
package com.tormelin.realvoice;

import android.content.Context;

public class CachingDataSourceFactory implements com.google.android.exoplayer2.upstream.DataSource.Factory {

	private Context context;

	com.google.android.exoplayer2.upstream.DataSource.Factory upstreamFactory;

	public CachingDataSourceFactory(Context context,
			com.google.android.exoplayer2.upstream.DataSource.Factory upstreamFactory) {
		this.context = context;
		this.upstreamFactory = upstreamFactory;
	}

	@Override
	public com.google.android.exoplayer2.upstream.DataSource createDataSource() {
		return new CachingDataSource(
				upstreamFactory.createDataSource(),
				new VideoCachePathResolver(context));
	}

}
