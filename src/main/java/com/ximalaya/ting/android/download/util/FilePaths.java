/*
 * Maps between a save path and the temp path a download writes to, adding or removing the .temp
 * suffix.
 */
package com.ximalaya.ting.android.download.util;

/**
 * A track is written to the temp form of its save path and renamed to the save path once complete.
 */
public class FilePaths {

    public static final String TEMP_SUFFIX = ".temp";

    public static String toTempPath(String savePath) {
        // For example song.mp3 becomes song.mp3.temp; null stays null.
        return savePath == null ? null : savePath + TEMP_SUFFIX;
    }

    /**
     * The save path that a temp path belongs to; other paths come back unchanged.
     */
    public static String fromTempPath(String path) {
        if (path != null && path.endsWith(TEMP_SUFFIX)) {
            // song.mp3.temp gives back song.mp3 by cutting off the five characters of the suffix.
            return path.substring(0, path.length() - TEMP_SUFFIX.length());
        }
        return path;
    }
}
