// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader, as its DiskCache, with a(uri) for get(uri).
package com.f.a.a.a;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public interface a_2 extends DiskCache {

    default File a(String imageUri) {
        return get(imageUri);
    }
}
