/*
 * Wraps a data source and, when the default UrlRewriter is enabled, swaps the requested URI for
 * the rewritten one on open; reads, getUri and close go straight to the wrapped source.
 */
package com.tormelin.realvoice;

import android.net.Uri;

import com.tormelin.download.url.UrlRewriter;
import com.tormelin.download.url.UrlRewriterHolder;

import java.io.IOException;

public class UrlRedirectDataSource implements com.google.android.exoplayer2.upstream.DataSource {

	UrlRewriter urlResolver = UrlRewriterHolder.getDefault();
	private com.google.android.exoplayer2.upstream.DataSource upstream;

	public UrlRedirectDataSource(com.google.android.exoplayer2.upstream.DataSource upstream) {
		this.upstream = upstream;
	}

	@Override
	public long open(com.google.android.exoplayer2.upstream.DataSpec dataSpec)
			throws IOException {
		if (urlResolver.isEnabled()) {
			String redirectUrl = urlResolver.rewrite(dataSpec.uri.toString());
			Uri uri = Uri.parse(redirectUrl);
			// The new DataSpec copies the post body, absolute stream position, position, length,
			// key and flags, so only the URI changes and ranged reads resume at the same offset.
			dataSpec = new com.google.android.exoplayer2.upstream.DataSpec(uri, dataSpec.postBody, dataSpec.absoluteStreamPosition,
					dataSpec.position, dataSpec.length, dataSpec.key,
					dataSpec.flags);
		}
		return upstream.open(dataSpec);

	}

	@Override
	public int read(byte[] buffer, int offset, int readLength)
			throws IOException {
		return upstream.read(buffer, offset, readLength);
	}

	@Override
	public Uri getUri() {
		return upstream.getUri();
	}

	@Override
	public void close() throws IOException {
		upstream.close();
	}

}
