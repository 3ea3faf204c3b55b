/*
 * Copies a file to a new path, creating the target folder if needed, and judges success by
 * comparing lengths. The source is never deleted here.
 */
package com.ximalaya.ting.android.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover {

    /**
     * Copies source to target, creating the target's folder; the caller deletes the source once the
     * new path is recorded. False when the source is missing or the copy fails.
     */
    public static boolean move(String source, String target) throws IOException {
        File from = new File(source);
        // A missing source or a directory gives false before anything is created.
        if (!from.isFile()) {
            return false;
        }
        File to = new File(target);
        File dir = to.getParentFile();
        // A folder that cannot be made gives false with no file written.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        InputStream in = new FileInputStream(from);
        try {
            // Opens the target without append, so an existing file there is overwritten.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // Equal lengths count as success, e.g. a 20000-byte source copied to a 20000-byte target;
        // read or write errors escape as IOException instead.
        return to.length() == from.length();
    }
}
