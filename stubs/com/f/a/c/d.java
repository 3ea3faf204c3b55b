// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's log L: a(on) debug logs, b(on) all logs, d(message, args) an error.
package com.f.a.c;

import com.nostra13.universalimageloader.utils.L;

public final class d {

    public static void a(boolean writeDebugLogs) {
        L.writeDebugLogs(writeDebugLogs);
    }

    public static void b(boolean writeLogs) {
        L.writeLogs(writeLogs);
    }

    public static void d(String message, Object... args) {
        L.e(message, args);
    }
}
