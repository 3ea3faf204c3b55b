package com.tormelin.realvoice;

import android.net.Uri;

import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;

import java.io.IOException;

/**
 * Passes every call through to upstream, rewriting the request uri first when redirect is enabled.
 */
public class UrlRedirectDataSource implements com.google.android.exoplayer2.h.i {

	UrlRewriter urlResolver = UrlRewriterHolder.getDefault();
	private com.google.android.exoplayer2.h.i upstream;

	public UrlRedirectDataSource(com.google.android.exoplayer2.h.i upstream) {
		this.upstream = upstream;
	}

	@Override
	public long a(com.google.android.exoplayer2.h.l dataSpec)
			throws IOException {
		if (urlResolver.isEnabled()) {
			String redirectUrl = urlResolver.rewrite(dataSpec.b.toString());
			Uri uri = Uri.parse(redirectUrl);
			// Only the uri changes; every other request field is copied unchanged.
			dataSpec = new com.google.android.exoplayer2.h.l(uri, dataSpec.c, dataSpec.d,
					dataSpec.e, dataSpec.f, dataSpec.g,
					dataSpec.h);
		}
		return upstream.a(dataSpec);

	}

	@Override
	public int a(byte[] buffer, int offset, int readLength)
			throws IOException {
		return upstream.a(buffer, offset, readLength);
	}

	@Override
	public Uri a() {
		return upstream.a();
	}

	@Override
	public void d() throws IOException {
		upstream.d();
	}

}
