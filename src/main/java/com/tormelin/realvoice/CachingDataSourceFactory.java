package com.tormelin.realvoice;

import android.content.Context;

/**
 * Each created source wraps a fresh upstream source and its own path resolver.
 */
public class CachingDataSourceFactory implements com.google.android.exoplayer2.h.i.a_2 {

	private Context context;

	com.google.android.exoplayer2.h.i.a_2 upstreamFactory;

	public CachingDataSourceFactory(Context context,
			com.google.android.exoplayer2.h.i.a_2 upstreamFactory) {
		this.context = context;
		this.upstreamFactory = upstreamFactory;
	}

	@Override
	public com.google.android.exoplayer2.h.i c() {
		return new CachingDataSource(
				upstreamFactory.c(),
				new VideoCachePathResolver(context));
	}

}
