/*
 * Accepts only files whose absolute path ends in the given suffix followed by ".xml.bck", the
 * backup names that ChapterCatalog.backupCacheFile produces.
 */
package com.tormelin.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

final class CacheFileFilter implements FileFilter {

	CacheFileFilter(String suffix) {
		this.suffix = suffix;
	}
	
    @Override
    public boolean accept(File pathname) {

    	String bookPath = pathname.getAbsolutePath();
        if (bookPath.endsWith(suffix + ".xml.bck")) {
            return true;
        }

        return false;
    }
    
    final String suffix;
}
