/*
 * Wraps a ChmReader opened on a CHM file, and open returns null when ChmReader.open does.
 * Extraction checks the excluded suffixes before passing a slash-prefixed path to the reader, and
 * the table of contents is loaded by the reader. The dedicated index file is found beside the book
 * by appending INDEX_SUFFIX to the book's path.
 */
package com.tormelin.changdulib.parser.chm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A CHM book opened for reading: extracts pages to the cache and gives its table of contents.
 */
public class CHMFile {
	/** A dedicated index file of a CHM book lies beside it under this suffix. */
	public static final String INDEX_SUFFIX = ".idx";

	private final ChmReader reader;
	private final String filePath;
	private String[] excludedSuffixes;

	private CHMFile(String filePath, ChmReader reader) {
		this.filePath = filePath;
		this.reader = reader;
	}

	/** @return null if the file is not a readable CHM file */
	public static CHMFile open(String filePath) {
		ChmReader reader = ChmReader.open(filePath);
		return reader == null ? null : new CHMFile(filePath, reader);
	}

	/** Entries with these suffixes are not extracted. */
	public void setExcludedSuffixes(String[] suffixes) {
		this.excludedSuffixes = suffixes;
	}

	/**
	 * Extracts the entry to the cache.
	 *
	 * @return the path of the extracted file; null if the entry is missing or excluded
	 */
	public String extractToCache(String path) throws IOException {
		// Suffixes match case-insensitively at the end of the path and null suffixes are skipped,
		// so ".htm" excludes "BOOK.HTM".
		if (excludedSuffixes != null) {
			String lower = path.toLowerCase();
			for (String suffix : excludedSuffixes) {
				if (suffix != null && lower.endsWith(suffix.toLowerCase()))
					return null;
			}
		}
		// The reader always gets entry paths with a leading slash: "a/b.htm" becomes "/a/b.htm".
		return reader.extractFile(path.startsWith("/") ? path : "/" + path);
	}

	/** @return the dedicated index file of the book, or null when it has none */
	public String getIndexFilePath() {
		File index = new File(filePath + INDEX_SUFFIX);
		return index.isFile() ? index.getAbsolutePath() : null;
	}

	/** Table of contents from the book's .hhc file, or its pages that pass the filter. */
	public ArrayList<CHMIndex> listIndexes(NameFilter filter) throws IOException {
		return reader.loadIndex(filter);
	}
}
