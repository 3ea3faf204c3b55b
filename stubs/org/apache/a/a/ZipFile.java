// Stand-in for the zip library's zip file, whose entry names may be in another encoding such as
// GBK: hands on to java.util.zip.ZipFile. getEntries() and getEntriesInPhysicalOrder() both give
// the entries in the order of the archive's central directory (java.util.zip keeps no entry
// offsets to sort by; for an archive written in one pass it is the same order), size() their
// count, getInputStream(entry) an entry's stream, getEntry(name) an entry, close() closes.
package org.apache.a.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ZipFile {

    private final java.util.zip.ZipFile zipFile;
    private final List<ZipEntry> entries = new ArrayList<ZipEntry>();

    public ZipFile(String name) throws IOException {
        this(name, null);
    }

    public ZipFile(String name, String encoding) throws IOException {
        // A null encoding here gives java.util.zip's UTF-8 entry names, unlike the zip library,
        // which reads null as the platform's default encoding.
        zipFile = encoding == null ? new java.util.zip.ZipFile(name) : new java.util.zip.ZipFile(new File(name), Charset.forName(encoding));
        for (Enumeration<? extends java.util.zip.ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
            entries.add(new ZipEntry(e.nextElement()));
        }
    }

    public Enumeration<ZipEntry> getEntries() {
        return Collections.enumeration(entries);
    }

    public Enumeration<ZipEntry> getEntriesInPhysicalOrder() {
        return Collections.enumeration(entries);
    }

    public int size() {
        return entries.size();
    }

    public ZipEntry getEntry(String name) {
        for (ZipEntry entry : entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry);
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
