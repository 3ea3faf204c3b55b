/*
 * Debug helpers gated on a marker file named SHOULD_SHOW_DEBUG in the external storage root. When
 * it exists, exportDatabase copies the named app database into that root and returns the copy's
 * path; it returns null when the marker is missing or the copy fails.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Environment;

import com.tormelin.changdulib.parser.ndb.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DebugHelper {
    public static final String DEBUG_FLAG_FILE = "SHOULD_SHOW_DEBUG";

    public static final boolean shouldShowDebug() {
        String flagFile = Environment.getExternalStorageDirectory() + File.separator + DEBUG_FLAG_FILE;
        File file = new File(flagFile);
        return file.exists();
    }

    public static String exportDatabase(Context context, String dbName) {
        if (!shouldShowDebug())
            return null;

        File dbFile = context.getDatabasePath(dbName);
        String targetName = Environment.getExternalStorageDirectory() + File.separator + dbName;
        // FileOutputStream overwrites any file of the same name already in external storage.
        boolean copied = copyFile(dbFile, new File(targetName));
        if (copied) {
            return targetName;
        }

        return null;
    }

    private static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            BitmapUtil.copyStream(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
