/*
 * Trims the download directory. Once the file list found there has 20 or more entries, the list is
 * sorted with the ItemHolder comparator and the first 6 in that order are deleted. For example, 25
 * files leave 19, while 19 files are left alone.
 */
package com.tormelin.home;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.file.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class CacheCleaner implements Runnable {
    final Changdu activity;

    CacheCleaner(Changdu a) { activity = a; }

    @Override
    public void run() {
        final String path = StoragePaths.resolvePath("/download");
        final File f = new File(path);
        if (f != null && f.exists()) {
            final ArrayList<File> fileList = FileUtils2.findFilesWithSuffix(f, "");
            final int cleanSize = 6;
            int end = 20;

            if (fileList.size() >= end) {
                Collections.sort(fileList, new ItemHolder(this));
                for (int i = 0; i < cleanSize; i++) {
                    File tmp = fileList.get(i);
                    tmp.delete();
                }
            }
        }
    }
}
