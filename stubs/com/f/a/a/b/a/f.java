// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader's LruMemoryCache.
package com.f.a.a.b.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.util.Collection;

public class f extends LruMemoryCache implements com.f.a.a.b.c {

    public f(int maxSize) {
        super(maxSize);
    }

    @Override
    public boolean a(String key, Bitmap value) {
        return put(key, value);
    }

    @Override
    public Bitmap a(String key) {
        return get(key);
    }

    @Override
    public Bitmap b(String key) {
        return remove(key);
    }

    @Override
    public Collection<String> b() {
        return keys();
    }

    @Override
    public void a() {
        clear();
    }
}
