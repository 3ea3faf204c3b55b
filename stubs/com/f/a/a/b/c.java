// Stand-in for the image loader library under its short names (com.f.a): hands on to the served
// Universal Image Loader, as its MemoryCache under the short names a(key, bitmap) put, a(key) get, b(key) remove,
// b() keys, a() clear.
package com.f.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;

public interface c extends MemoryCache {

    boolean a(String key, Bitmap value);

    Bitmap a(String key);

    Bitmap b(String key);

    Collection<String> b();

    void a();

    @Override
    default boolean put(String key, Bitmap value) {
        return a(key, value);
    }

    @Override
    default Bitmap get(String key) {
        return a(key);
    }

    @Override
    default Bitmap remove(String key) {
        return b(key);
    }

    @Override
    default Collection<String> keys() {
        return b();
    }

    @Override
    default void clear() {
        a();
    }
}
