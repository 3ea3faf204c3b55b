/*
 * Keeps a page history of at most 50 entries with a cursor for back and forward moves. position is
 * one-based: the current entry is history[position - 1] and 0 means none. recordPage jumps the
 * cursor to the end before appending, so entries ahead of the cursor are kept.
 */
package com.tormelin.bookread.pdf.view;

import java.util.LinkedList;

public class PageNavigator {
    private static final int MAX_HISTORY = 50;
    private LinkedList<Integer> history = null;
    private int position = 0;

    public PageNavigator() {
        this.history = new LinkedList<>();
    }

    public void removeLastEntry() {
        int length = this.history.size();
        // Drops the newest entry only while the cursor is on it.
        if (length > 0 && this.position == length) {
            this.position--;
            this.history.remove(length - 1);
        }
    }

    public void stepBack() {
        // No bounds check; callers keep position at or above 0.
        this.position--;
    }

    public void syncPosition() {
        this.position = this.history.size();
    }

    public synchronized void push(Integer page) {
        // When full, the oldest entry is dropped and the cursor is left as is, so it stays on the
        // same slot index while the contents shift down.
        if (this.history.size() < 50) {
            this.position++;
            this.history.add(page);
        } else {
            this.history.remove();
            this.history.add(page);
        }
    }

    public void recordPage(Integer page) {
        syncPosition();
        push(page);
    }

    public Integer peekLast() {
        return this.history.size() > 0 ? this.history.getLast() : null;
    }

    /**
     * Moves the cursor back and returns the entry it lands on: with [3, 7, 9] at position 3 this
     * returns 7 and leaves position 2; from position 1 it returns null.
     */
    public Integer getPrevious() {
        if (this.history.size() <= 1 || this.position <= 1) {
            return null;
        }
        LinkedList<Integer> linkedList = this.history;
        int i = this.position - 1;
        this.position = i;
        return linkedList.get(i - 1);
    }

    /**
     * From [3, 7, 9] at position 1 this returns 7 and sets position 2; at the end it returns null.
     */
    public Integer getNext() {
        int length = this.history.size();
        if (length <= 1 || this.position >= length) {
            return null;
        }
        LinkedList<Integer> linkedList = this.history;
        int i = this.position + 1;
        this.position = i;
        return linkedList.get(i - 1);
    }

    public boolean canGoBack() {
        int length = this.history.size();
        return length > 1 && this.position > 1 && this.position <= length;
    }

    public boolean canGoForward() {
        int l = this.history.size();
        return l > 1 && this.position > 0 && this.position < l;
    }

    /** True when page is the entry at the cursor, as after going back or forward to it. */
    public boolean isCurrent(int page) {
        return this.position > 0 && this.position <= this.history.size()
                && this.history.get(this.position - 1).intValue() == page;
    }

    public boolean isEmpty() {
        return this.history.isEmpty();
    }

    public void clear() {
        this.history.clear();
        this.position = 0;
    }
}
