/*
 * Accepts a name only when the directory passed in is not a regular file and AppUtil.isColorLabel
 * returns false for the name.
 */
package com.tormelin.bookread.text;

import com.tormelin.util.AppUtil;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    final TextViewerActivity activity;

    DirectoryFilter(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return !dir.isFile() && !AppUtil.isColorLabel(filename);
    }
}
