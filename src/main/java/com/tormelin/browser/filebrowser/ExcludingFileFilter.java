/*
 * Accepts every directory. An existing file passes when its lowercased name ends with a list_file
 * suffix, unless its absolute path is in the set given to setExcludedPaths.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;

/**
 * 排除后缀过滤器
 */
public class ExcludingFileFilter implements FileFilter {

    private String[] suffixes = null;

    private HashSet<String> excludedPaths = null;

    public ExcludingFileFilter() {
        suffixes = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
    }

    public void setExcludedPaths(HashSet<String> paths) {
        if (excludedPaths != paths) {
            // The set is kept by reference, so later changes the caller makes to it affect accept.
            excludedPaths = paths;
        }
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname == null || !pathname.exists())
            return false;

        if (pathname.isDirectory()) { // 目录无条件
            return true;
        }

        // A null set, the starting state, excludes nothing, and this check runs after the
        // directory test, so a listed directory still passes.
        if (null != excludedPaths) {
            if (excludedPaths.contains(pathname.getAbsolutePath())) {
                return false;
            }
        }

        String name = pathname.getName().toLowerCase();
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

}
