/*
 * Picks the reader from the lower-cased path ending, so "BOOK.ZIP" counts as a zip. A zip reader
 * is kept only if isOpen() reports success, a rar reader is returned without a check, and create
 * is a plain alias.
 */
package com.tormelin.browser.compressfile;

/**
 * Opens an archive by its file extension (a .cbz comic is a zip, a .cbr a rar); null for a zip that
 * can't be opened and for anything else.
 */
public class CompressFileFactory {

    public static CompressFile createCompressFile(String path) {
        if (path == null) {
            return null;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".zip") || lower.endsWith(".cbz")) {
            ZipCompressFile zip = new ZipCompressFile(path);
            return zip.isOpen() ? zip : null;
        }
        if (lower.endsWith(".rar") || lower.endsWith(".cbr")) {
            return new RarArchive(path);
        }
        return null;
    }

    public static CompressFile create(String path) {
        return createCompressFile(path);
    }
}
