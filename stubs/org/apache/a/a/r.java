// Stand-in for the zip library's zip file (short names org.apache.a.a.r), whose entry names may be
// in another encoding such as GBK: hands on to java.util.zip.ZipFile. c() and d() give the
// entries in file order, e() their count, a(entry) an entry's stream, a(name) an entry, b() closes.
package org.apache.a.a;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class r {

    private final ZipFile zipFile;
    private final List<p> entries = new ArrayList<p>();

    public r(String name) throws IOException {
        this(name, null);
    }

    public r(String name, String encoding) throws IOException {
        zipFile = encoding == null ? new ZipFile(name) : new ZipFile(new File(name), Charset.forName(encoding));
        for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
            entries.add(new p(e.nextElement()));
        }
    }

    public Enumeration<p> c() {
        return Collections.enumeration(entries);
    }

    public Enumeration<p> d() {
        return Collections.enumeration(entries);
    }

    public int e() {
        return entries.size();
    }

    public p a(String name) {
        for (p entry : entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    public InputStream a(p entry) throws IOException {
        return zipFile.getInputStream(entry);
    }

    public void b() throws IOException {
        zipFile.close();
    }
}
