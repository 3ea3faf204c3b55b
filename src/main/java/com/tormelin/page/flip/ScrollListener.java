/*
 * Turns user scrolling of the chapter list into chapter loads and position updates. Each scroll
 * checks the chapter at the edge being approached, and asks the IndexListener for it when it has
 * no pages. The owner's chapter, page and count are then set from the first visible row, with a
 * notification only when they change. Scrolling during a programmatic jump is ignored.
 */
package com.tormelin.page.flip;

import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tormelin.comic.cache.IndexListener;

class ScrollListener implements AbsListView.OnScrollListener {
    final ListPageController owner;
    final IndexListener loader;
    private int lastFirstVisible;
    boolean requesting;

    ScrollListener(ListPageController owner, IndexListener loader) {
        this.owner = owner;
        this.loader = loader;
        this.requesting = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (owner.suppressUpdates || owner.jumping) {
            lastFirstVisible = -1;
            return;
        } else {
            // Scrolling down checks the last visible row's chapter; scrolling up checks the first
            // visible row's chapter. The first scroll after a programmatic move checks both, since
            // the rows it passed were not checked.
            boolean checkTop =
                    lastFirstVisible == -1 || firstVisibleItem > lastFirstVisible ? true : false;
            boolean checkBottom =
                    lastFirstVisible == -1 || firstVisibleItem < lastFirstVisible ? true : false;
            if (checkBottom) {
                long pos = ((ExpandableListView)view).getExpandableListPosition(firstVisibleItem);
                // A null position returns before lastFirstVisible is updated, so the next scroll
                // is still compared with the old row.
                if (pos == ExpandableListView.PACKED_POSITION_VALUE_NULL) {
                    return;
                } else {
                    int group = ExpandableListView.getPackedPositionGroup(pos);
                    int count = owner.getPageCount(group);
                    if (count <= 0) {
                        requesting = true;
                        loader.onIndex(group);
                        // A zero-distance smooth scroll halts any fling while the chapter loads.
                        view.smoothScrollBy(0, 0);
                    }
                }
            }
            if (checkTop) {
                long pos = ((ExpandableListView)view).getExpandableListPosition(
                        firstVisibleItem + visibleItemCount - 1);
                if (pos == ExpandableListView.PACKED_POSITION_VALUE_NULL) {
                    return;
                } else {
                    int group = ExpandableListView.getPackedPositionGroup(pos);
                    int count = owner.getPageCount(group);
                    if (count <= 0) {
                        requesting = true;
                        loader.onIndex(group);
                        view.smoothScrollBy(0, 0);
                    }
                }
            }
            requesting = false;
            lastFirstVisible = firstVisibleItem;
            long pos = ((ExpandableListView)view).getExpandableListPosition(firstVisibleItem);
            if (pos == ExpandableListView.PACKED_POSITION_VALUE_NULL) {
                return;
            } else {
                int group = ExpandableListView.getPackedPositionGroup(pos);
                int index = ExpandableListView.getPackedPositionChild(pos);
                // A group header row has child -1, which counts as page 0; for example, the header
                // of group 2 gives chapter 2, page 0.
                index = Math.max(0, index);
                int count = owner.adapter.getChildrenCount(group);
                boolean updateGroup = group != owner.currentIndex;
                // Notifying only on a change keeps scrolls that leave the first row the same from
                // repeating listener callbacks.
                if (updateGroup || owner.pageIndex != index || owner.pageCount != count) {
                    if (updateGroup) {
                    }
                    owner.currentIndex = group;
                    owner.pageIndex = index;
                    owner.pageCount = count;
                    owner.scheduleNotify();
                }
            }
        }
    }
}
