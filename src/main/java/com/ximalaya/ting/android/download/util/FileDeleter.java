/*
 * Deletes one file by path and reports whether it is gone afterwards.
 */
package com.ximalaya.ting.android.download.util;

import java.io.File;

public class FileDeleter {

    /**
     * Deletes the file at path; true when it is gone afterwards. A null or empty path does nothing.
     */
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // A file that never existed counts as deleted; false only when delete fails or the path is
        // null or empty.
        return !file.exists() || file.delete();
    }
}
