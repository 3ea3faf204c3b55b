/*
 * Accepts a name only when it ends in ".bpt", compared case-sensitively; the directory is ignored.
 */
package com.tormelin.storage;

import java.io.File;
import java.io.FilenameFilter;

class BptFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".bpt");
	}
}
