/*
 * Warms an in-memory page cache from the text cache directory on disk. Files are sorted newest
 * first, and at most maxCount of them are visited. For each file whose name has no live soft
 * reference in ApplicationInit.softRefPageCache, the content is loaded through TextCacheCleaner
 * and stored under the file name.
 */
package com.tormelin;

import android.text.TextUtils;

import com.tormelin.bookread.text.cache.TextCacheCleaner;
import com.tormelin.bookread.text.page.PageContent;
import com.tormelin.bookread.text.cache.TextCacheEntry;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Arrays;

final class CachePreloadTask implements Runnable {
    final int maxCount;

    CachePreloadTask(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void run() {
        String dirPath;
        try {
            dirPath = TextCacheCleaner.cacheDir;
            if (!TextUtils.isEmpty(dirPath)) {
                File[] files = new File(dirPath).listFiles();
                // A null listing or an empty directory ends the task without doing any work.
                if (files != null && files.length > 0) {
                    Arrays.sort(files, new LastModifiedComparator(this));
                    // Example: with maxCount 5 and only 3 files, the index check stops the loop
                    // after the third file.
                    for (int i = 0; i < this.maxCount; i++) {
                        if (i >= files.length) {
                            break;
                        }
                        File file = files[i];
                        SoftReference<PageContent> ref = ApplicationInit.softRefPageCache.get(file.getName());
                        // Entries whose soft reference has been cleared by the garbage collector
                        // are reloaded, just like missing ones.
                        if (!(ref != null && ref.get() != null)) {
                            TextCacheEntry cache = TextCacheCleaner.load(file.getName());
                            if (cache != null) {
                                SoftReference<PageContent> softCache = new SoftReference<PageContent>(cache);
                                ApplicationInit.softRefPageCache.put(file.getName(), softCache);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
