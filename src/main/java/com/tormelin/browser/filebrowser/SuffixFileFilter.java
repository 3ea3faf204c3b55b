/*
 * File filter that accepts existing directories, and existing files whose names end with the
 * suffix in any letter case; null or missing paths are rejected. With suffix ".TXT", "Notes.txt"
 * passes.
 */
package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

public class SuffixFileFilter implements FileFilter {

    private String mSuffix;

    public SuffixFileFilter(String suffix) {
        this.mSuffix = suffix;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname == null || !pathname.exists()) {
            return false;
        }

        final String name = pathname.getName().toLowerCase();

        return pathname.isDirectory() || name.endsWith(mSuffix.toLowerCase());
    }

}
