/*
 * Orders File pairs by BookshelfDb.getLastModified and BookItem pairs by lastTime, newest first,
 * with FilePinyinComparator name order breaking ties. Any other pairing, including a File with a
 * BookItem, compares equal, and null arguments throw.
 */
package com.tormelin.browser.sort;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

public class RecentFileComparator implements SortComparator<Object> {
	private FilePinyinComparator fallback = new FilePinyinComparator();

	public RecentFileComparator(String rootPath) {

	}

	public RecentFileComparator(File[] directories) {

	}

	public RecentFileComparator(ArrayList<File> rootPath) {

	}

	/**
	 * The no-argument constructor forwards the writable storage root to the String constructor.
	 */
	public RecentFileComparator() {
		this(StoragePaths.getWritableRoot());
	}

	@Override
	public int compare(Object f1, Object f2) {
		if (f1 == null || f2 == null) {
			throw new IllegalArgumentException("The file of one is null");
		}

		long lastModified1 = 0;
		long lastModified2 = 0;

		if (f1 instanceof File && f2 instanceof File) {
			if(f1 instanceof File && f2 instanceof File) {
				lastModified1 = BookshelfDb.getLastModified(null, (File)f1);
				lastModified2 = BookshelfDb.getLastModified(null, (File)f2);
			}
			// With lastModified1 = 100 and lastModified2 = 200 the result is 1, so the newer f2
			// comes first.
			if (lastModified1 < lastModified2) {
				return 1;
			} else if (lastModified1 > lastModified2) {
				return -1;
			} else {
				return fallback.compare(f1, f2);
			}
		} else if (f1 instanceof BookshelfDb.BookItem && f2 instanceof BookshelfDb.BookItem) {
			if(f1 instanceof BookshelfDb.BookItem && f2 instanceof BookshelfDb.BookItem) {
				lastModified1 = ((BookshelfDb.BookItem) f1).lastTime;
				lastModified2 = ((BookshelfDb.BookItem) f2).lastTime;
			}
			if (lastModified1 < lastModified2) {
				return 1;
			} else if (lastModified1 > lastModified2) {
				return -1;
			} else {
				return fallback.compare(f1, f2);
			}
		}

		// Mixed or unsupported types return 0, leaving their order to the sort.
		return 0;
	}

	@Override
	public void clearCache() {

	}
}
