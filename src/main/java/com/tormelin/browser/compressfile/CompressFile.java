/*
 * Base for archive readers: subclasses supply the image list, the supported-file list, the full
 * entry list and extraction of one entry. Every other list or extract method only forwards:
 * getFileList and listReadableFiles to listSupportedFiles, the entry-name getters and
 * listArchivedFiles to listFileNames, and extract, extractToTemp and prepareEntry to extractFile.
 * Overriding the abstract methods therefore changes all of them.
 */
package com.tormelin.browser.compressfile;

import java.io.File;
import java.util.ArrayList;

/**
 * 压缩包（zip、rar）：列出其中的文件，解出其中的一个。
 * ZipCompressFile and RarArchive implement the abstract operations; the other names callers use
 * lead to them.
 */
public abstract class CompressFile {
    protected String filePath;
    /**
     * Both fields hold the same path from construction on.
     */
    protected String path;

    public CompressFile(String filePath) {
        this.filePath = filePath;
        this.path = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        // Only the last path segment, taken by java.io.File from the string; the file itself is
        // not touched.
        return new File(filePath).getName();
    }

    public abstract ArrayList<String> listImageFiles();

    /** The text and html files in the archive. */
    public abstract ArrayList<String> listSupportedFiles();

    public ArrayList<String> listReadableFiles() {
        return listSupportedFiles();
    }

    /** Every entry, in the archive's order. */
    public abstract ArrayList<String> listFileNames();

    public ArrayList<String> listArchivedFiles() {
        return listFileNames();
    }

    /** Unpacks one entry to the cache and gives the path of the unpacked file. */
    public abstract String extractFile(String name, boolean force);

    public String extractToTemp(String name, boolean force) {
        return extractFile(name, force);
    }

    public ArrayList<String> getFileList() {
        return listSupportedFiles();
    }

    public ArrayList<String> getFileNames() {
        return listFileNames();
    }

    public ArrayList<String> getEntryNames() {
        return listFileNames();
    }

    public ArrayList<String> getEntryList() {
        return listFileNames();
    }

    public ArrayList<String> getEntryPaths() {
        return listFileNames();
    }

    public String extract(String name, boolean force) {
        return extractFile(name, force);
    }

    public String prepareEntry(String name, boolean force) {
        return extractFile(name, force);
    }
}
