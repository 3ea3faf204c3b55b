package com.tormelin.realvoice;

/**
 * Each created source wraps a fresh upstream source.
 */
public class UrlRedirectDataSourceFactory implements com.google.android.exoplayer2.h.i.a_2 {

	com.google.android.exoplayer2.h.i.a_2 upstreamFactory;

	public UrlRedirectDataSourceFactory(
			com.google.android.exoplayer2.h.i.a_2 upstreamFactory) {
		this.upstreamFactory = upstreamFactory;
	}

	@Override
	public com.google.android.exoplayer2.h.i c() {
		return new UrlRedirectDataSource(
				upstreamFactory.c());
	}

}
