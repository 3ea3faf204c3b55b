package com.tormelin.browser.compressfile;

/**
 * Opens an archive by its file extension; null for anything but zip and rar.
 */
public class CompressFileFactory {

    public static CompressFile createCompressFile(String path) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".zip")) {
            return new ZipCompressFile(path);
        }
        if (lower.endsWith(".rar")) {
            return new RarArchive(path);
        }
        return null;
    }

    public static CompressFile create(String path) {
        return createCompressFile(path);
    }
}
