/*
 * Carries a book's reading state between closing and reopening: five identifying fields fixed at
 * construction, plus a text converter, a chapter title state and page drawables set later.
 * TextCacheCleaner saves only the five fields and the pages, so converter and titleState never
 * survive a trip through the cache file.
 */
package com.tormelin.bookread.text.page;

import com.tormelin.bookread.text.draw.ReadDrawable;
import com.tormelin.bookread.text.state.ChapterTitleState;
import com.tormelin.util.TextReplacer;

import java.util.ArrayList;

/**
 * What the reader keeps of a book on leaving it: the file, chapter and the page images, so the
 * next opening can show the pages at once.
 */
public class PageContent {
    private String filePath;
    private String sourceId;
    private String pageSource;
    private int pageIndex;
    private String chapterName;
    private TextReplacer converter;
    private ChapterTitleState titleState;
    /**
     * Null until setPages; getDrawHelper returns this same list, not a copy.
     */
    private ArrayList<ReadDrawable> pages;

    public PageContent(String filePath, String sourceId, String pageSource, int pageIndex, String chapterName) {
        this.filePath = filePath;
        this.sourceId = sourceId;
        this.pageSource = pageSource;
        this.pageIndex = pageIndex;
        this.chapterName = chapterName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getPageSource() {
        return pageSource;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public TextReplacer getConverter() {
        return converter;
    }

    public void setConverter(TextReplacer converter) {
        this.converter = converter;
    }

    public ChapterTitleState getTitleState() {
        return titleState;
    }

    public void setTitleState(ChapterTitleState titleState) {
        this.titleState = titleState;
    }

    public ArrayList<ReadDrawable> getDrawHelper() {
        return pages;
    }

    public void setPages(ArrayList<ReadDrawable> pages) {
        this.pages = pages;
    }

    /**
     * Drops the references once the pages are handed on; the pages are released by whoever draws
     * them.
     */
    public void release() {
        // titleState is kept, and nothing is recycled here.
        pages = null;
        converter = null;
    }
}
