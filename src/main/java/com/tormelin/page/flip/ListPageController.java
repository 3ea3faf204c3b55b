/*
 * Shows a comic as one expandable list, with a group per chapter and a child per page, and acts as
 * that list's data source. Each chapter's flat page list is built lazily into chapters from a
 * PageCache. stop() allocates the array and builds the current chapter, and retries through
 * MSG_REFRESH while the source is missing or empty. Programmatic moves set suppressUpdates or
 * jumping so that ScrollListener ignores the scrolling they cause, and delayed runnables clear
 * these flags after 500 ms.
 */
package com.tormelin.page.flip;

import android.os.Message;
import android.widget.ExpandableListView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.comic.ComicDataSource;
import com.tormelin.comic.ComicListAdapter;
import com.tormelin.comic.cache.ChapterInfo2;
import com.tormelin.comic.cache.ChapterPages;
import com.tormelin.comic.cache.IndexListener;
import com.tormelin.n.listener.Stoppable;
import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageBuilder;
import com.tormelin.n.page.PageCache;
import com.tormelin.n.page.PageItem;
import com.tormelin.n.page.PageLocation;
import com.tormelin.n.page.PageSet;
import com.tormelin.page.view.Viewport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListPageController<C extends PageItem, P extends PageLocation, DP extends Viewport>
        extends AbstractPageManager<C, DP> implements ComicDataSource, Stoppable {
    /**
     * Set by setPosition until ClearSuppressRunnable runs. While it is set, scrolls are ignored,
     * setProgress waits, and updateChapter notifies the adapter at once.
     */
    volatile boolean suppressUpdates = false;
    /**
     * Set by setProgress for 500 ms so that the selection it makes is not read back as a user
     * scroll.
     */
    volatile boolean jumping = false;
    /**
     * Holds one slot per source chapter. A slot stays null until updateChapter builds it, and
     * getPageCount reads a null slot as zero pages.
     */
    ChapterInfo2[] chapters;
    ComicListAdapter adapter;
    ExpandableListView listView;
    private final PageBuilder<C, P, DP> pageProvider;
    private final PageCache<C, P, DP> pageLoader;

    List<Integer> pendingGroups = new ArrayList<>();
    Set<Integer> visibleGroups = new HashSet<>();

    /**
     * Turns off the list's selector, group indicator, dividers, fading edge and scroll bar, then
     * installs the adapter and a ScrollListener bound to this controller.
     */
    public ListPageController(ExpandableListView v, PageBuilder<C, P, DP> pageProvider, IndexListener loader) {
        this.pageProvider = pageProvider;
        this.pageLoader = new PageCache<>(this, pageProvider, 101);
        this.adapter = new ComicListAdapter(v.getContext(), this, loader);
        this.listView = v;
        v.setSelector(R.drawable.selector_null);
        v.setClickable(false);
        v.setVerticalScrollBarEnabled(false);
        v.setGroupIndicator(null);
        v.setDividerHeight(0);
        v.setFadingEdgeLength(0);
        v.setAdapter(adapter);
        v.setOnScrollListener(new ScrollListener(this, loader));
    }

    /**
     * Maps a 0..1 fraction onto the current chapter. With no pages yet it retries every 100 ms,
     * and during a setPosition jump every 10 ms. Example: 20 pages at 0.5 selects page 10, while
     * 1.0 gives 20, which is clamped to 19.
     */
    @Override
    public void setProgress(float progress) {
        int chapterId = getCurrentIndex();
        int count = getPageCount(chapterId);
        if (count <= 0) {
            Message message = Message.obtain();
            message.what = MSG_SET_PROGRESS;
            message.obj = progress;
            handler.removeMessages(MSG_SET_PROGRESS);
            handler.sendMessageDelayed(message, 100);
        } else {
            pageCount = count;
            if (suppressUpdates) {
                Message message = Message.obtain();
                message.what = MSG_SET_PROGRESS;
                message.obj = progress;
                handler.removeMessages(MSG_SET_PROGRESS);
                handler.sendMessageDelayed(message, 10);
            } else {
                jumping = true;
                int pageIndex = Math.round(count * progress);
                pageIndex = Math.max(0, pageIndex);
                pageIndex = Math.min(pageIndex, count - 1);
                listView.setSelectedChild(chapterId, pageIndex, true);
                this.pageIndex = pageIndex;
                scheduleNotify();
                listView.postDelayed(new ClearJumpRunnable(this), 500);
                stop();
            }
        }
    }

    /**
     * When the chapter count changes, the array is reallocated, which drops every built chapter.
     * Without a non-empty source, this method re-runs itself through MSG_REFRESH every 50 ms.
     */
    @Override
    public void stop() {
        if (source != null && source.getCount() > 0) {
            int chapterCount = source.getCount();
            if (chapters == null || chapters.length != chapterCount) {
                chapters = new ChapterInfo2[chapterCount];
                adapter.notifyDataSetChanged();
            }
            updateChapter(currentIndex);
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public int getCurrentIndex() {
        return super.getCurrentIndex();
    }

    /**
     * Builds chapter id's flat page list from its cached page set. If the set is not cached yet,
     * it asks the loader and returns, and a later call does the build. A slot is built only once.
     * The source must be set, because its count is read first.
     */
    public void updateChapter(int id) {
        Logger.error("updateChapter:" + id);
        if (id >= 0 && id < source.getCount()) {
            C item = source.getItem(id);
            PageSet<P> set = pageLoader.getPageSet(id);
            if (set == null) {
                pageLoader.loadChapter(id);
            } else {
                boolean needsUpdate = false;
                if (chapters != null && id < chapters.length && (chapters[id] == null || chapters[id].pages == null)) {
                    if (chapters[id] == null) {
                        chapters[id] = new ChapterInfo2();
                        chapters[id].title = item.getTitle();
                        chapters[id].chapterId = item.getPath();
                    }
                    needsUpdate = true;
                    chapters[id].pages = new ArrayList();
                    // Only the first set.index entries are copied; each one is a ChapterPages
                    // whose pageList is appended in order.
                    for (int i = 0; i < set.index; i++) {
                        chapters[id].pages.addAll(((ChapterPages) set.pages.get(i)).pageList);
                    }
                }
                // During a jump the adapter must see the new counts at once, so the pending scroll
                // can reach a child row. Otherwise the refresh is delayed 100 ms and limited to
                // chapters near the screen.
                if (suppressUpdates) {
                    adapter.notifyDataSetChanged();
                } else if (needsUpdate) {
                    listView.postDelayed(new ChapterRefreshRunnable(this, id), 100);
                }
            }
        }
    }

    /**
     * Refills the single shared visibleGroups set, so each call overwrites the set the previous
     * call returned. It returns null when no on-screen row maps to a position.
     */
    final Set<Integer> getVisibleGroups() {
        visibleGroups.clear();
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            long pos = listView.getExpandableListPosition(i);
            if (pos != ExpandableListView.PACKED_POSITION_VALUE_NULL) {
                int group = ExpandableListView.getPackedPositionGroup(pos);
                visibleGroups.add(group);
            }
        }
        if (visibleGroups.size() == 0) {
            return null;
        }
        return visibleGroups;
    }

    /**
     * Clearing chapters first makes the adapter see 0 groups, and stop() then allocates a fresh
     * array for the new source.
     */
    @Override
    public void setSource(ChapterSource<C> source) {
        super.setSource(source);
        pageLoader.clear();
        pageLoader.setSource(source);
        chapters = null;
        adapter.notifyDataSetChanged();
        stop();
    }

    /**
     * Flags the jump, stores the target and builds its chapter. It then starts GroupRetryRunnable,
     * which scrolls once groups exist.
     */
    @Override
    public void setPosition(int chapterId, int page) {
        suppressUpdates = true;
        currentIndex = chapterId;
        pageIndex = page;
        stop();
        retryJump.run();
    }

    public Runnable retryJump = new GroupRetryRunnable(this);
    Runnable clearJumping = new ClearSuppressRunnable(this);

    final void scrollToPosition(int chapterId, int pageIndex, int pageCount) {
        Logger.error("jumpto:" + chapterId + ",pageIndex:" + pageIndex + ",pageCount:" + pageCount + "groupCount:" + listView
                .getExpandableListAdapter().getGroupCount() + ",psotion:" + listView
                .getFirstVisiblePosition());
        // Falls back to the chapter header when the page is unknown or out of range; for example,
        // page 5 of a 3-page chapter selects only the group.
        if (pageCount == 0 || pageIndex < 0 || pageIndex >= pageCount) {
            listView.setSelectedGroup(chapterId);
        } else {
            listView.setSelectedChild(chapterId, pageIndex, true);
        }
        listView.postDelayed(clearJumping, 500);
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void turnPrevious() {
    }

    @Override
    public void turnNext() {
    }

    @Override
    public void pausePrefetch() {

    }

    @Override
    public void clearCache() {
        pageLoader.clear();
    }

    @Override
    public void setData(DP data) {
        pageLoader.setViewport(data);
    }

    @Override
    public int getChapterCount() {
        return chapters == null || chapters.length == 0 ? 0 : chapters.length;
    }

    /**
     * Returns zero for an index outside the array or for a chapter not yet built; setProgress and
     * ScrollListener read zero as pages not loaded.
     */
    @Override
    public int getPageCount(int chapterId) {
        if (chapterId < 0 || chapters == null || chapterId >= chapters.length ||
                chapters[chapterId] == null || chapters[chapterId].pages == null) {
            return 0;
        }
        return chapters[chapterId].pages.size();
    }

    /**
     * Nothing is checked here: chapters must be allocated and the index in range, and getPage also
     * needs the chapter built, or the call throws.
     */
    @Override
    public Object getChapter(int chapterId) {
        return chapters[chapterId];
    }

    @Override
    public Object getPage(int chapterId, int pageIndex) {
        return chapters[chapterId].pages.get(pageIndex);
    }

    @Override
    public boolean isEmpty() {
        return chapters == null || chapters.length == 0;
    }

}
