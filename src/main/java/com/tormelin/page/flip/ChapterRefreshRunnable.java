/*
 * Posted after a chapter's pages are built, this refreshes the list only when that chapter or a
 * neighbour is on screen, or when no row maps to a chapter.
 */
package com.tormelin.page.flip;

import com.tormelin.changdulib.util.Logger;

import java.util.Set;

class ChapterRefreshRunnable implements Runnable {
    final ListPageController owner;
    final int chapterIndex;

    ChapterRefreshRunnable(ListPageController owner, int chapterIndex) {
        this.owner = owner;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void run() {
        Set<Integer> groups = owner.getVisibleGroups();
        // Example: chapter 5 refreshes when the visible groups are {4} and does nothing when they
        // are {7}.
        if (groups == null || groups.contains(this.chapterIndex) ||
                groups.contains(this.chapterIndex - 1) ||
                groups.contains(this.chapterIndex + 1)) {
            Logger.error("updateChapter:" + chapterIndex + "doNotify");
            owner.adapter.notifyDataSetChanged();
        }
    }
}
