/*
 * Comparator sorting files by lastModified in ascending order, so a sorted array or list starts
 * with the least recently modified file.
 */
package com.tormelin.home;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the download files oldest first, so that CacheCleaner deletes the oldest ones.
 */
class ItemHolder implements Comparator<File> {
    final CacheCleaner cleaner;

    ItemHolder(CacheCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public int compare(File file1, File file2) {
        long time1 = file1.lastModified();
        long time2 = file2.lastModified();
        // Compared directly rather than by casting time1 - time2 to int, which could overflow and
        // flip the sign; missing files report 0 and so sort first.
        return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
    }
}
