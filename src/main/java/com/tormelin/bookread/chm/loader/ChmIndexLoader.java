/*
 * Builds the contents adapter for a CHMFile and caches the most recent one through soft
 * references. A file that reports an index file path gets a ChmFileIndex keyed by
 * ChmDigestGenerator. Otherwise the file's entries are listed through ChmFileFilter into a
 * ChmListAdapter.
 */
package com.tormelin.bookread.chm.loader;

import com.tormelin.bookread.chm.loader.adapter.ChmBaseAdapter;
import com.tormelin.bookread.chm.loader.adapter.ChmFileIndex;
import com.tormelin.bookread.chm.loader.adapter.ChmListAdapter;
import com.tormelin.changdulib.parser.chm.CHMFile;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.changdulib.parser.chm.NameFilter;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ChmIndexLoader {

    private static SoftReference<ChmBaseAdapter> cachedIndex = null;
    private static SoftReference<CHMFile> cachedFile = null;

    public static ChmBaseAdapter getIndex(CHMFile file) {
        // The cache is reused only for the same CHMFile instance, compared by reference, and only
        // while the garbage collector has not cleared the soft reference; otherwise the index is
        // rebuilt.
        if (cachedIndex == null || cachedIndex.get() == null || file != cachedFile.get()) {
            try {
                cachedIndex = new SoftReference<ChmBaseAdapter>(createIndex(file, new ChmFileFilter(), new ChmDigestGenerator()));
                cachedFile = new SoftReference<CHMFile>(file);
            } catch (IOException e) {
                Logger.error(e);
                // After a failed build, both cached references are cleared and null is returned.
                cachedIndex = null;
                cachedFile = null;
                return null;
            }
        }

        return cachedIndex.get();
    }

    private static ChmBaseAdapter createIndex(CHMFile parent, NameFilter filter, ChmKeyGenerator keyGenerator) throws IOException {
        String path = parent.getIndexFilePath();
        if (path != null) {
            return new ChmFileIndex(path, keyGenerator);
        } else {
            ArrayList<CHMIndex> item = parent.listIndexes(filter);
            return new ChmListAdapter(item);
        }
    }
}
