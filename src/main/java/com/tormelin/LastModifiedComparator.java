/*
 * Comparator over file modification times that CachePreloadTask uses to sort cache files; equal
 * times compare as 0.
 */
package com.tormelin;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator<File> {
    final CachePreloadTask task;

    LastModifiedComparator(CachePreloadTask task) {
        this.task = task;
    }

    // Newest files first
    @Override
    public int compare(File file1, File file2) {
        // Example: times of 200 and 100 give -1, so the file with time 200 sorts first.
        return file1.lastModified() < file2.lastModified() ? 1 : file1.lastModified() == file2.lastModified() ? 0 : -1;
    }
}
