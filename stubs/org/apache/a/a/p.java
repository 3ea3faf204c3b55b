// Stand-in for the zip library's entry (short names org.apache.a.a.p): a java.util.zip.ZipEntry.
package org.apache.a.a;

import java.util.zip.ZipEntry;

public class p extends ZipEntry {

    public p(String name) {
        super(name);
    }

    public p(ZipEntry entry) {
        super(entry);
    }
}
