/*
 * Drives page-by-page flipping with a ring of seven renderers. The middle slot holds the current
 * page, and the other slots hold pages on either side. A PrefetchThread, started in the
 * constructor, fills every slot through prepareAt and then sleeps until stop() interrupts it.
 * Turns rotate the ring so that already rendered neighbours move into the middle. setPosition and
 * the turns hold this object's lock, which prepareAt also takes while reading the position.
 */
package com.tormelin.page.flip;

import android.os.AsyncTask;
import android.os.Message;

import com.tormelin.comic.cache.ViewFactory;
import com.tormelin.page.ExecutorHolder;
import com.tormelin.n.listener.PageProvider;
import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageBuilder;
import com.tormelin.n.page.PageCache;
import com.tormelin.n.page.PageItem;
import com.tormelin.n.page.PageLocation;
import com.tormelin.n.page.PageSet;
import com.tormelin.page.view.PageRenderer;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.page.view.Viewport;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageFlipController<C extends PageItem, P extends PageLocation, DP extends Viewport, PB extends PageRenderer>
        extends AbstractPageManager<C, DP> implements PageProvider {
    public static final boolean DEBUG = false;
    /**
     * With 7 slots, CENTER_INDEX is 3, so the previous, current and next pages are slots 2, 3 and
     * 4.
     */
    public static int PAGE_CACHE_SIZE = 7;
    public static int CENTER_INDEX = PAGE_CACHE_SIZE / 2;
    PageRenderer[] pageRing = new PageRenderer[PAGE_CACHE_SIZE];

    PageBuilder<C, P, DP> pageProvider;
    PageCache<C, P, DP> pageLoader;
    PrefetchThread prefetchThread = null;
    int taskCount;

    private DP data;
    private RedrawCallback redraw;

    public PageFlipController(PageBuilder<C, P, DP> pageProvider, RedrawCallback listener,
                              ViewFactory<PB> renderFactory) {
        taskCount = 0;
        this.redraw = listener;
        this.pageProvider = pageProvider;
        pageLoader = new PageCache<>(this, pageProvider, 100);
        for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
            pageRing[i] = renderFactory.create();
        }
        prefetchThread = new PrefetchThread(this, PAGE_CACHE_SIZE);
        prefetchThread.start();
    }

    /**
     * Uses the page count last read by prepareAt or a turn, and retries every 50 ms until one is
     * known. Example: 10 pages at 0.95 rounds to 10, which is clamped to 9.
     */
    @Override
    public void setProgress(float progress) {
        int count = pageCount;
        if (count <= 0) {
            Message message = Message.obtain();
            message.what = MSG_SET_PROGRESS;
            message.obj = progress;
            handler.removeMessages(MSG_SET_PROGRESS);
            handler.sendMessageDelayed(message, 50);
        } else {
            pageIndex = Math.round(count * progress);
            pageIndex = Math.min(pageIndex, pageCount - 1);
            pageIndex = Math.max(0, pageIndex);
            stop();
        }
    }

    /**
     * Holds the lock so the prefetch thread never sees the new chapter paired with the old page.
     */
    public synchronized void setPosition(int chapter, int page) {
        pageIndex = page;
        currentIndex = chapter;
        stop();
    }

    @Override
    public PageRenderer getPreviousSource() {
        return this.pageRing[CENTER_INDEX - 1];
    }

    @Override
    public PageRenderer getNextSource() {
        return this.pageRing[CENTER_INDEX + 1];
    }

    @Override
    public PageRenderer getCurrentSource() {
        return this.pageRing[CENTER_INDEX];
    }

    @Override
    public void setData(DP viewport) {
        // Unless DP overrides equals, this compares by reference, so any new Viewport object
        // triggers a reset, even one of the same size.
        if (this.data == null || !this.data.equals(viewport)) {
            this.data = viewport;
            resetPages();
            pageLoader.setViewport(viewport);
            stop();
        }
    }

    /**
     * PageRenderer's own recycle does nothing, so what a reset frees depends on the subclass.
     */
    private void resetPages() {
        for (int i = 0; i < PAGE_CACHE_SIZE; i++) {
            pageRing[i].recycle();
        }
    }

    @Override
    public void setSource(ChapterSource<C> source) {
        super.setSource(source);
        resetPages();
        pageLoader.setSource(source);
        stop();
    }

    /**
     * Unlike setSource, this does not call stop(), so the slots stay unrendered until the next
     * stop().
     */
    @Override
    public void clearCache() {
        resetPages();
        pageLoader.clear();
    }

    /**
     * Renders the page at relative offset index into ring slot CENTER_INDEX + index, so offset -3
     * fills slot 0. For offset 0 it first clamps pageIndex to the loaded pages (15 with set.index
     * 12 becomes 11) and stores item.offset as pageCount. Rendering runs outside the lock on the
     * calling thread.
     */
    public void prepareAt(int index, AtomicBoolean prefetching) {
        int pageIndex = this.CENTER_INDEX + index;
        P item;
        PageRenderer renderer;
        synchronized (this) {
            if (index == 0) {
                PageSet<P> set = pageLoader.getPageSet(currentIndex);
                if (set != null && set.index > 0 && this.pageIndex >= set.index) {
                    this.pageIndex = set.index - 1;
                }
            }
            item = pageLoader.getPage(currentIndex, this.pageIndex, index);
            if (index == 0 && item != null) {
                pageCount = item.offset;
                scheduleNotify();
            }
            renderer = pageRing[pageIndex];
        }
        renderer.render(item, data, null, redraw, this);
    }

    /**
     * Returns early when an unfinished task is already rendering this same item, and cancels it
     * otherwise. The task is held by a soft reference, so once that is collected there is nothing
     * to cancel.
     */
    private void startRender(PageRenderer<? super P> renderer, P item, DP data,
                             AtomicBoolean prefetching) {
        if (item != null) {
            if (renderer.task != null && renderer.task.get() != null) {
                RenderTask prevTask = (RenderTask) renderer.task.get();
                if (prevTask != null && prevTask.getStatus() != AsyncTask.Status.FINISHED) {
                    if (prevTask.item == item) {
                        return;
                    } else {
                        prevTask.cancel(true);
                    }
                }
            }
            RenderTask task = new RenderTask(renderer, item, data, prefetching, redraw);
            renderer.setData(item);
            taskCount++;
            renderer.task = new SoftReference<AsyncTask>(task);
            task.executeOnExecutor(ExecutorHolder.EXECUTOR);
        }
    }

    @Override
    public boolean hasNext() {
        return pageLoader.hasNext(currentIndex, pageIndex);
    }

    @Override
    public boolean hasPrevious() {
        return pageLoader.hasPrevious(currentIndex, pageIndex);
    }

    /**
     * Moves to the next page, possibly in the next chapter, and rotates the ring left. With slots
     * A..G and D current, the result is B..G,A with E current, and A is recycled for the new
     * farthest page.
     */
    @Override
    public synchronized void turnNext() {
        P item = pageLoader.getNextPage(currentIndex, pageIndex);
        if (item != null) {
            pageIndex = item.pageIndex;
            currentIndex = item.chapterIndex;
            pageCount = item.offset;
            Calendar calendar = Calendar.getInstance();
            long end = calendar.getTimeInMillis();
            PageRenderer temp = pageRing[0];
            for (int i = 0; i < PAGE_CACHE_SIZE - 1; i++) {
                pageRing[i] = pageRing[i + 1];
            }
            pageRing[PAGE_CACHE_SIZE - 1] = temp;
            temp.recycle();
            redraw.onRedraw();
            stop();
        }
    }

    /**
     * Mirror of turnNext: rotates the ring right, so the recycled last slot becomes slot 0.
     */
    @Override
    public synchronized void turnPrevious() {
        P item = pageLoader.getPreviousPage(currentIndex, pageIndex);
        if (item != null) {
            pageIndex = item.pageIndex;
            currentIndex = item.chapterIndex;
            this.pageCount = item.offset;
            PageRenderer temp = pageRing[PAGE_CACHE_SIZE - 1];
            for (int i = PAGE_CACHE_SIZE - 1; i > 0; i--) {
                pageRing[i] = pageRing[i - 1];
            }
            pageRing[0] = temp;
            temp.recycle();
            stop();
        }
    }

    /**
     * The interrupt wakes the thread from its sleep. If the thread is mid-pass, the interrupt flag
     * makes its next sleep throw at once, so a fresh pass follows.
     */
    @Override
    public void stop() {
        if (prefetchThread != null) {
            prefetchThread.setPrefetching(true);
            prefetchThread.interrupt();
        }
    }

    /**
     * Ends the loop and blocks until the thread exits. The thread is not restarted here, so later
     * stop() calls only interrupt a finished thread.
     */
    @Override
    public void pausePrefetch() {
        if (prefetchThread != null) {
            prefetchThread.stopThread();
        }
    }

    /**
     * AsyncTask's isCancelled satisfies Cancellable, so the renderer can observe cancel(true). The
     * redraw callback runs on the background thread after render returns.
     */
    public class RenderTask extends AsyncTask implements Cancellable {
        private final RedrawCallback redrawCallback;
        private final PageRenderer page;
        private final DP dataPage;
        public P item;

        public RenderTask(PageRenderer page, P item, DP data, AtomicBoolean prefetching,
                          RedrawCallback redrawCallback) {
            this.page = page;
            this.item = item;
            this.dataPage = data;
            this.redrawCallback = redrawCallback;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            page.render(item, dataPage, this, redrawCallback, PageFlipController.this);
            redrawCallback.onRedraw();
            return null;
        }
    }
}
