/*
 * Orders files for listings, keeping every directory ahead of every plain file and comparing names
 * case-insensitively within each group; for example, folder "z" sorts before file "a.txt".
 */
package com.tormelin.bookshelf;

import java.io.File;
import java.util.Comparator;

// directories first, then by name ignoring case
final class FileNameComparator implements Comparator<File> {

    FileNameComparator() {
        super();
    }

    @Override
    public int compare(File file1, File file2) {
        return compareFiles(file1, file2);
    }

    public int compareFiles(File file, File other) {
        return file.isDirectory() ? other.isDirectory() ? file.getName().compareToIgnoreCase(other.getName()) : -1 : other.isDirectory() ? 1 : file.getName().compareToIgnoreCase(other.getName());
    }
}
