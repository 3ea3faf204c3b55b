/*
 * Accepts only regular files whose lowercased name matches the text or HTML suffix arrays, checked
 * through the viewer's suffix matcher, so directories are always rejected.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

class BookFileFilter2 implements FileFilter {

    final ViewerActivity viewer;

    BookFileFilter2(ViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile()) {
            // Lowercasing first lets the name match suffix entries written in lowercase whatever
            // case the file name uses.
            String fileName = pathname.getName().toLowerCase();
            if (viewer.matchesAnySuffixRes(fileName, new int[]{R.array.fileEndingText,
                    R.array.fileEndingHTML})) {
                return true;
            }
        }

        return false;
    }

}
