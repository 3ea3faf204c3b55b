// Stand-in for the app's LRU cache (short names c.a): hands on to the platform's LruCache, under
// the short names a(key, value) put, a(key) get, a() evict all; the hooks a(evicted, key, old,
// new) on removal, b(key, value) when an entry leaves the cache, and c(key, value) for its size.
package changdu.android.support.v4.c;

import android.util.LruCache;

public class a_2<K, V> extends LruCache<K, V> {

    public a_2(int maxSize) {
        super(maxSize);
    }

    public final V a(K key, V value) {
        return put(key, value);
    }

    public final V a(K key) {
        return get(key);
    }

    public final void a() {
        evictAll();
    }

    protected void a(boolean evicted, K key, V oldValue, V newValue) {
    }

    /** An entry that was evicted or removed, not replaced. */
    protected void b(K key, V value) {
    }

    protected int c(K key, V value) {
        return 1;
    }

    @Override
    protected final void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        a(evicted, key, oldValue, newValue);
        if (newValue == null) {
            b(key, oldValue);
        }
    }

    @Override
    protected final int sizeOf(K key, V value) {
        return c(key, value);
    }
}
