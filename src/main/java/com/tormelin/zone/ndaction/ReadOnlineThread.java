/*
 * Background thread that fetches one chapter through the action and passes the callback on
 * untouched. The fetch is skipped entirely when the action's page is no longer current at the
 * moment the thread runs.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.bookread.book.Book;

class ReadOnlineThread extends Thread {
    final ReadOnlineNdAction action;
    final NdActionHandler listener;
    final NdAction.ActionUrl meta;
    final Book book;
    final int chapterIndex;
    final Object callback;

    ReadOnlineThread(final ReadOnlineNdAction action, final NdActionHandler listener, final NdAction.ActionUrl meta, final Book book, final int chapterIndex, final Object callback) {
        this.action = action;
        this.listener = listener;
        this.meta = meta;
        this.book = book;
        this.chapterIndex = chapterIndex;
        this.callback = callback;
    }

    public void run() {
        // The check runs only once, before the fetch, so the page can still change while the fetch
        // is in progress.
        if (this.action.isCurrentPage()) {
            this.action.fetchChapter(this.listener, this.meta, this.book, this.chapterIndex, this.callback);
        }
    }
}
