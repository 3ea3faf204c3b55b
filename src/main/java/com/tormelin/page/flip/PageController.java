/*
 * Contract shared by the list and flip controllers: setting the position, querying indexes,
 * turning pages, binding data and controlling prefetch.
 */
package com.tormelin.page.flip;

import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageItem;
import com.tormelin.page.view.Viewport;

public interface PageController<C extends PageItem, DP extends Viewport> {
    void setProgress(float progress);

    void setPosition(int chapterIndex, int pageIndex);

    void jumpTo(int chapter);

    int getPageIndex();

    int getPageCount();

    int getNextIndex();

    int getPrevIndex();

    int getCurrentIndex();

    void setSource(ChapterSource<C> source);

    void setData(DP data);

    void setListener(OnPageUpdateListener pageListener);

    /**
     * Receives the chapter index, the page index within it, and that chapter's page count.
     */
    public interface OnPageUpdateListener {
        void onPageUpdate(int chapter, int page, int count);
    }

    boolean hasNext();

    boolean hasPrevious();

    void turnPrevious();

    void turnNext();

    void stop();

    void pausePrefetch();

    void clearCache();
}
