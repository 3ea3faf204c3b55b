package com.tormelin.bookread.epub.opf;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the href of one manifest item in an extracted package document (OPF).
 */
public abstract class BaseHrefFinder {

    /** Returns the href found in the file at path, or null. */
    public abstract String findHref(String path) throws Exception;

    protected byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Attribute values in single quotes are put in double quotes, so searches for "value" match. */
    protected void preprocess(StringBuffer sb) {
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == '\'') {
                sb.setCharAt(i, '"');
            }
        }
    }
}
