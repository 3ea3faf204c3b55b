/*
 * Opens one HTTP connection per open call for the DataSpec's byte range and follows redirects
 * itself. It then checks the status and content type and hands the body out through read until the
 * counted bytes run out. open fills the connection, stream, uri and bytesRemaining fields that
 * read, getUri and close share. So open must come first, and close must follow to release the
 * connection.
 */
package com.tormelin.realvoice;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Reads the voice over http: the range the player asks for, following redirects, also from http
 * to https and back when allowed.
 */
public class VoiceHttpDataSource implements HttpDataSource {

	private static final int MAX_REDIRECTS = 20;

	private final String userAgent;
	/**
	 * Content types accepted; null accepts any.
	 */
	private final Pattern contentTypePattern;
	private final TransferListener<? super DataSource> listener;
	private final int connectTimeout;
	private final int readTimeout;
	private final boolean allowCrossProtocolRedirects;

	private HttpURLConnection connection;
	private InputStream stream;
	private Uri uri;
	private long bytesRemaining;

	public VoiceHttpDataSource(String userAgent, Pattern contentTypePattern, TransferListener<? super DataSource> listener,
			int connectTimeout, int readTimeout, boolean allowCrossProtocolRedirects) {
		this.userAgent = userAgent;
		this.contentTypePattern = contentTypePattern;
		this.listener = listener;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
	}

	@Override
	public long open(DataSpec dataSpec) throws IOException {
		uri = dataSpec.uri;
		URL url = new URL(dataSpec.uri.toString());
		int redirects = 0;
		while (true) {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("User-Agent", userAgent);
			// A Range header goes out only when a part is asked for: position 100 and length 50
			// give bytes=100-149, and position 100 with length -1 gives bytes=100-.
			if (dataSpec.position != 0 || dataSpec.length != -1) {
				String range = "bytes=" + dataSpec.position + "-";
				if (dataSpec.length != -1) {
					range += dataSpec.position + dataSpec.length - 1;
				}
				connection.setRequestProperty("Range", range);
			}
			if (dataSpec.postBody != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(dataSpec.postBody);
				out.close();
			}
			int code = connection.getResponseCode();
			// Codes 300 to 308 except 304 count as redirects; any other code, errors included,
			// leaves the loop and is judged below.
			if (code < 300 || code > 308 || code == 304) {
				break;
			}
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			// Exactly 20 hops are followed; the 21st, or a redirect without a Location, throws
			// after the connection is already disconnected.
			if (location == null || ++redirects > MAX_REDIRECTS) {
				throw new IOException("bad redirect from " + url);
			}
			// A relative Location is resolved against the current URL, keeping its host and
			// protocol.
			URL next = new URL(url, location);
			if (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol())) {
				throw new IOException("redirect across protocols to " + next);
			}
			url = next;
		}
		int code = connection.getResponseCode();
		if (code < 200 || code > 299) {
			closeConnection();
			throw new IOException("HTTP " + code + " for " + url);
		}
		String contentType = connection.getContentType();
		// With a pattern set, the whole content type must match it, and a response without one is
		// refused.
		if (contentTypePattern != null && (contentType == null || !contentTypePattern.matcher(contentType).matches())) {
			closeConnection();
			throw new IOException("content type " + contentType + " refused for " + url);
		}
		// getContentLength gives -1 when the length is unknown or too large for an int, and -1
		// then means an open end.
		long length = connection.getContentLength();
		stream = connection.getInputStream();
		// a server that ignores the range sends the whole file: skip to the position asked for
		if (code == 200 && dataSpec.position != 0) {
			long skip = dataSpec.position;
			while (skip > 0) {
				long skipped = stream.skip(skip);
				if (skipped <= 0) {
					throw new IOException("cannot skip to " + dataSpec.position);
				}
				skip -= skipped;
			}
			// The reported length counted from byte 0, so the skipped part comes off: 1000 with
			// position 100 leaves 900.
			length = length == -1 ? -1 : length - dataSpec.position;
		}
		// A length in the DataSpec wins over the server's; -1 reads until the stream ends.
		bytesRemaining = dataSpec.length != -1 ? dataSpec.length : length;
		return bytesRemaining;
	}

	@Override
	public int read(byte[] buffer, int offset, int readLength) throws IOException {
		if (readLength == 0) {
			return 0;
		}
		// Once the counted bytes are used up, the end is reported without reading further.
		if (bytesRemaining == 0) {
			return -1;
		}
		// The request is cut to what remains: with 10 left and 4096 asked, at most 10 are read;
		// the cast holds because the minimum never exceeds readLength.
		int length = bytesRemaining == -1 ? readLength : (int) Math.min(readLength, bytesRemaining);
		int read = stream.read(buffer, offset, length);
		if (read == -1) {
			return -1;
		}
		if (bytesRemaining != -1) {
			bytesRemaining -= read;
		}
		return read;
	}

	@Override
	public Uri getUri() {
		return uri;
	}

	@Override
	public void close() throws IOException {
		closeConnection();
	}

	private void closeConnection() throws IOException {
		// The finally block disconnects even when closing the stream throws, and the nulled fields
		// make a second close do nothing.
		try {
			if (stream != null) {
				stream.close();
			}
		} finally {
			stream = null;
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}
}
