/*
 * Accepts a file whose lowercased name ends with any entry of the list_file string array loaded at
 * construction. Directories get no special case, so a folder named "notes.txt" passes too, and
 * entries must be lowercase to match.
 */
package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

final class ListExtensionFilter implements FileFilter {
    private String[] listExtensions;

    ListExtensionFilter() {
        super();
        listExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
    }

    @Override
    public boolean accept(File file) {
        String[] aStrList;
        int l;
        boolean result = false;
        aStrList = listExtensions;
        l = aStrList.length;
        for (int i1 = 0; i1 < l; i1++) {
            String extension = aStrList[i1];
            if (file.getName().toLowerCase().endsWith(extension)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
