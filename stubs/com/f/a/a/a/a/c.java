// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's UnlimitedDiskCache.
package com.f.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class c extends UnlimitedDiskCache implements com.f.a.a.a.a_2 {

    public c(File cacheDir) {
        super(cacheDir);
    }
}
