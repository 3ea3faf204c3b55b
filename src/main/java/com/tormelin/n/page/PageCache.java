/*
 * Holds paged chapters for a reader: getPage and its neighbours page a missing chapter on the
 * calling thread, while loadChapter does it on one background thread and then posts owner.stop()
 * to the main thread. setSource, setViewport and clear invalidate everything by bumping
 * generation, which also cancels builds in flight and keeps their results out of the cache. The
 * map, source and viewport are guarded by this object's lock, while page building itself runs
 * outside it.
 */
package com.tormelin.n.page;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.n.listener.Stoppable;
import com.tormelin.page.flip.Cancellable;
import com.tormelin.page.view.Viewport;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按章缓存分好的页：同步取页时就地分页，异步加载完成后通知所属的翻页控制器刷新
 */
public class PageCache<C extends PageItem, P extends PageLocation, DP extends Viewport> {

    private final Stoppable owner;
    private final PageBuilder<C, P, DP> builder;
    private final Map<Integer, PageSet<P>> sets;
    /**
     * One worker, so background loads run one after another in the order they were asked for.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChapterSource<C> source;
    private DP viewport;
    /** 每次换书或换尺寸后递增，旧的分页结果作废 */
    private volatile int generation;

    /**
     * @param maxChapters 最多缓存的章数，超过时丢弃最久未用的章
     */
    public PageCache(Stoppable owner, PageBuilder<C, P, DP> builder, final int maxChapters) {
        this.owner = owner;
        this.builder = builder;
        // Access order (true) moves each read or write to the end, and removeEldestEntry drops the
        // first entry after a put once the size passes maxChapters: with 3, putting a fourth
        // chapter evicts the least recently used one.
        this.sets = new LinkedHashMap<Integer, PageSet<P>>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, PageSet<P>> eldest) {
                return size() > maxChapters;
            }
        };
    }

    public synchronized void setSource(ChapterSource<C> source) {
        this.source = source;
        clear();
    }

    public synchronized void setViewport(DP viewport) {
        // An equal viewport keeps the cache; a different one, or null, replaces it and clears.
        if (this.viewport == null || !this.viewport.equals(viewport)) {
            this.viewport = viewport;
            clear();
        }
    }

    public synchronized void clear() {
        generation++;
        sets.clear();
    }

    public synchronized PageSet<P> getPageSet(int chapter) {
        return sets.get(chapter);
    }

    private boolean isValidChapter(int chapter) {
        return source != null && chapter >= 0 && chapter < source.getCount();
    }

    /** 在当前线程分好一章并放入缓存 */
    private PageSet<P> buildChapter(final int chapter) {
        final ChapterSource<C> src;
        final DP bounds;
        final int gen;
        // Source, viewport and generation are copied under the lock so the build below, which may
        // be slow, runs without holding it.
        synchronized (this) {
            PageSet<P> cached = sets.get(chapter);
            // Returns the cached set, or null when no source is set, the chapter is out of range
            // or no viewport is known yet.
            if (cached != null || !isValidChapter(chapter) || viewport == null) {
                return cached;
            }
            src = source;
            bounds = viewport;
            gen = generation;
        }
        // The builder can poll isCancelled; once setSource, setViewport or clear bumps generation,
        // the running build reads as cancelled.
        PageSet<P> set = builder.build(src.getItem(chapter), bounds, new Cancellable() {
            @Override
            public boolean isCancelled() {
                return gen != generation;
            }
        }, 0);
        synchronized (this) {
            // A set built for an old generation is still returned to this caller but never cached;
            // a null set is not cached either, so the chapter is tried again next time.
            if (set != null && gen == generation) {
                sets.put(chapter, set);
            }
        }
        return set;
    }

    /** 后台分页，完成后通知控制器 */
    public void loadChapter(final int chapter) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // owner.stop() is posted only when a set came back, whether newly built or already
                // cached.
                if (buildChapter(chapter) != null && owner != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            owner.stop();
                        }
                    });
                }
            }
        });
    }

    private int pageCount(PageSet<P> set) {
        // Counts pages up to set.index, capped by the list's size; a missing set or list counts as
        // 0.
        return set == null || set.pages == null ? 0 : Math.min(set.index, set.pages.size());
    }

    /** 从(chapter, pageIndex)起偏移offset页，可跨章；不存在时为null */
    public P getPage(int chapter, int pageIndex, int offset) {
        // Walks across chapters: an index below 0 borrows from earlier chapters, one past the end
        // moves into later ones. Chapter 2, page 0, offset -1 gives -1; with 10 pages in chapter 1
        // that becomes page 9 of chapter 1. From page 4 of a 5-page chapter 2 with offset 1, index
        // 5 becomes page 0 of chapter 3. Any chapter on the way that cannot be built or has no
        // pages ends the walk with null.
        PageSet<P> set = buildChapter(chapter);
        if (set == null) {
            return null;
        }
        int index = pageIndex + offset;
        while (index < 0) {
            chapter--;
            set = buildChapter(chapter);
            if (set == null || pageCount(set) == 0) {
                return null;
            }
            index += pageCount(set);
        }
        while (index >= pageCount(set)) {
            index -= pageCount(set);
            chapter++;
            set = buildChapter(chapter);
            if (set == null || pageCount(set) == 0) {
                return null;
            }
        }
        return set.pages.get(index);
    }

    public P getNextPage(int chapter, int pageIndex) {
        return getPage(chapter, pageIndex, 1);
    }

    public P getPreviousPage(int chapter, int pageIndex) {
        return getPage(chapter, pageIndex, -1);
    }

    public synchronized boolean hasNext(int chapter, int pageIndex) {
        // Uses only the cached set and never builds; an uncached chapter counts as 0 pages, so the
        // answer then rests on whether the next chapter is in range.
        return pageIndex + 1 < pageCount(sets.get(chapter)) || isValidChapter(chapter + 1);
    }

    public synchronized boolean hasPrevious(int chapter, int pageIndex) {
        // Any page after the first has a previous one in the same chapter, without checking the
        // cache.
        return pageIndex > 0 || isValidChapter(chapter - 1);
    }
}
