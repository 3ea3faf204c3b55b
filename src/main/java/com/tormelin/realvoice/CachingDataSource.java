/*
 * Reads media from a local file when the path resolver's file for the URL exists, and otherwise
 * streams from the wrapped upstream source. open picks the route and returns the byte count to
 * read. read then either delegates upstream or serves from the file while counting down
 * remainingBytes, and close releases both. Once the local file is open, later opens keep using it
 * until close.
 */
package com.tormelin.realvoice;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CachingDataSource implements com.google.android.exoplayer2.upstream.DataSource {

	private static final boolean LOG_ENABLED = true;
	private final PathResolver pathResolver;
	private String filePath;
	com.google.android.exoplayer2.upstream.DataSource upstream;
	/**
	 * Non-null means reads are served from disk; tryUseLocalFile sets it and close clears it.
	 */
	RandomAccessFile localFile;
	private long remainingBytes;

	public CachingDataSource(com.google.android.exoplayer2.upstream.DataSource upstream,
			PathResolver pathResolver) {
		this.upstream = upstream;
		this.pathResolver = pathResolver;
	}

	@Override
	public Uri getUri() {
		return upstream.getUri();
	}

	@Override
	public void close() throws IOException {
		closeUpstream();
		if (localFile != null) {
			localFile.close();
			localFile = null;
		}
	}

	@Override
	public long open(com.google.android.exoplayer2.upstream.DataSpec dataSpec) throws IOException {
		String url = dataSpec.uri.toString();
		filePath = pathResolver.getLocalPath(url);

		if (LOG_ENABLED) {
			Logger.error("url:" + url + ",filePath:" + filePath);
		}

		if (!tryUseLocalFile()) {
			if (LOG_ENABLED) {
				Logger.error("data source from up");
			}
			try {
				remainingBytes = upstream
						.open(dataSpec);
			} catch (IOException e) {
				Logger.error(e);
				// An upstream failure is replaced by an IOException carrying the localized network
				// anomaly message, or an empty message when the URL is empty.
				throw new IOException(TextUtils.isEmpty(url) ? ""
						: ApplicationInit.appContext
								.getString(R.string.network_anomaly));
			}
			return remainingBytes;
		} else {
			try {
				localFile.seek(dataSpec.position);
				// An unset length (-1) means read to the end of the file: a 1000-byte file opened
				// at position 400 gives 600. A position past the end goes negative and raises
				// EOFException.
				remainingBytes = dataSpec.length == -1L ? localFile
						.length() - dataSpec.position : dataSpec.length;
				if (remainingBytes < 0) {
					throw new EOFException();
				}
			} catch (IOException e) {
				// Errors here are printed and then rethrown to the caller.
				e.printStackTrace();
				throw e;
			}
			return remainingBytes;
		}
	}

	private boolean tryUseLocalFile() {
		if (localFile == null) {
			File file = new File(filePath);
			if (file.exists()) {
				try {
					localFile = new RandomAccessFile(file, "r");
					// The upstream is closed once the file takes over, so only one source stays
					// open.
					closeUpstream();
					if (LOG_ENABLED) {
						Logger.error("datasource switched......");
					}
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		// An already open local file is reused without checking the path again.
		return true;
	}

	private void closeUpstream() {
		if (upstream != null) {
			try {
				upstream.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int readLength)
			throws IOException {
		int bytesRead = 0;

		if (readLength == 0) {
			return bytesRead;
		}

		if (localFile == null) {
			return upstream.read(buffer, offset,
					readLength);
		}

		if (readLength == 0) {
			return 0;
		} else if (remainingBytes == 0) {
			// -1 signals end of input once the requested span has been fully served.
			return -1;
		} else {
			try {
				// The read is capped by the bytes left: asking for 4096 with 600 remaining reads
				// at most 600.
				bytesRead = localFile.read(buffer, offset,
						(int) Math.min(remainingBytes, readLength));
			} catch (IOException e) {
				throw new com.google.android.exoplayer2.upstream.FileDataSource.FileDataSourceException(e);
			}
			if (bytesRead > 0) {
				remainingBytes -= bytesRead;
			}
			return bytesRead;
		}
	}
}
