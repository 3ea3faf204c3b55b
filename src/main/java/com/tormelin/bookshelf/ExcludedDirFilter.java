/*
 * Accepts only existing directories whose absolute path does not start with any resolved entry of
 * the bookShelfFilter string array, which is read once at construction. Null, missing and
 * non-directory files are rejected.
 */
package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;

final class ExcludedDirFilter implements FileFilter {
    private String[] excludedPaths;

    ExcludedDirFilter() {
        super();
        excludedPaths = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
    }

    @Override
    public boolean accept(File file) {
        // flag stays false until the loop ends with no prefix match, so any early return rejects.
        // The test is a plain prefix match, so an excluded /x/books also rejects /x/books2.
        boolean flag = false;
        boolean resultFlag = file != null && file.exists() && file.isDirectory();
        if (resultFlag) {
            int i = 0;
            do {
                if (i >= excludedPaths.length)
                    break;
                String excludedPath = excludedPaths[i];
                // directories under an excluded path are rejected
                if (file.getAbsolutePath().startsWith(StoragePaths.resolvePath(excludedPath)))
                    return flag;
                i++;
            } while (true);
            flag = resultFlag;
        }
        return flag;
    }
}
