// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's IoUtils: a(closeable) closes silently.
package com.f.a.c;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.Closeable;

public final class c {

    public static void a(Closeable closeable) {
        IoUtils.closeSilently(closeable);
    }
}
