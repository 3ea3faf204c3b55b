/*
 * A PageContent that TextCacheCleaner.load builds from the five saved fields; its pages are set
 * afterwards with setPages.
 */
package com.tormelin.bookread.text.cache;

import com.tormelin.bookread.text.page.PageContent;

/**
 * A PageContent read back from the cache folder.
 */
public class TextCacheEntry extends PageContent {

    public TextCacheEntry(String filePath, String sourceId, String pageSource, int pageIndex, String chapterName) {
        super(filePath, sourceId, pageSource, pageIndex, chapterName);
    }
}
