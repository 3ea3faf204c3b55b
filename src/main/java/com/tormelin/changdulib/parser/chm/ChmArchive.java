/*
 * Wraps a ChmReader behind a factory that refuses to build an archive when the reader cannot be
 * opened, then hands image extraction straight to that reader.
 */
package com.tormelin.changdulib.parser.chm;

import java.io.IOException;

/**
 * A CHM file whose entries are extracted to the cache.
 */
public class ChmArchive {
	private final ChmReader reader;

	private ChmArchive(ChmReader reader) {
		this.reader = reader;
	}

	public static ChmArchive open(String filePath) throws IOException {
		// A null reader becomes an IOException naming the path, so callers never hold an archive
		// without a reader.
		ChmReader reader = ChmReader.open(filePath);
		if (reader == null)
			throw new IOException("can't open " + filePath);
		return new ChmArchive(reader);
	}

	/** Extracts the entries whose names end with one of the suffixes (images). */
	public void extractImages(String[] suffixes) throws IOException {
		reader.exportMatching(suffixes);
	}
}
