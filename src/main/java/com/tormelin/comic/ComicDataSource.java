/*
 * Chapter-and-page lookup behind ComicListAdapter, where chapters become list groups and pages
 * become their children.
 */
package com.tormelin.comic;

public interface ComicDataSource {
    int getChapterCount();

    Object getChapter(int index);

    int getPageCount(int chapterIndex);

    Object getPage(int chapterIndex, int pageIndex);

    boolean isEmpty();
}
