// Stand-in for the zip library's entry: a java.util.zip.ZipEntry.
package org.apache.a.a;

public class ZipEntry extends java.util.zip.ZipEntry {

    public ZipEntry(String name) {
        super(name);
    }

    public ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}
