// Stand-in for the Ximalaya track downloader's callback type (short names a.d.a.c) that its setup
// takes when playing urls are fetched; the app hands one in and no member of it is called.
package com.ximalaya.ting.android.a.d.a;

public interface c {
}
