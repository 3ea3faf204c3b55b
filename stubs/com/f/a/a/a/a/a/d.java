// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's LruDiskCache.
package com.f.a.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class d extends LruDiskCache implements com.f.a.a.a.a_2 {

    public d(File cacheDir, FileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        super(cacheDir, fileNameGenerator, cacheMaxSize);
    }
}
