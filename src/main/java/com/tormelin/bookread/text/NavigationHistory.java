/*
 * Back-and-forward history of reading positions, kept in a list capped at 50 entries with a
 * 1-based cursor. Cursor n means the nth entry is current, and a cursor equal to the size means
 * the newest. push appends and advances the cursor, while previous and next move the cursor and
 * return the entry they land on. The modified flag records that a push happened until the caller
 * resets it. push is the only synchronized method.
 */
package com.tormelin.bookread.text;

import java.util.LinkedList;

public class NavigationHistory {

    private static final int MAX_SIZE = 50;

    private LinkedList<ReadPosition> history = null;
    private int cursor = 0;
    private boolean modified = false;

    public NavigationHistory(){
        history = new LinkedList<ReadPosition>();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Drops the newest entry only when the cursor is on it. For example, size 3 with cursor 3
     * becomes size 2 with cursor 2.
     */
    public void removeLatest(){
        int size = history.size();
        if(size > 0 && cursor == size){
            --cursor;
            history.remove(--size);
        }
    }
    public void stepBack(){
        --cursor;
    }

    public void syncCursor(){
        cursor = history.size();
    }

    /**
     * When the list is full, the oldest entry is dropped and the cursor is left alone, so it keeps
     * its number while the entries shift down by one.
     */
    public synchronized void push(ReadPosition position){
        if(history.size() < MAX_SIZE){
            ++cursor;
            history.add(position);
            modified = true;
        }else{
            history.remove();
            history.add(position);
            modified = true;
        }
    }

    /**
     * Moves the cursor to the end first, so that the new entry becomes current even after going
     * back; forward entries are kept.
     */
    public void resetAndPush(ReadPosition position){
        syncCursor();
        push(position);
    }

    public ReadPosition last(){
        return history.size() > 0 ? history.getLast() : null;
    }

    public ReadPosition previous(){
        // Example: with three entries and cursor 3, previous sets the cursor to 2 and returns the
        // second entry. At cursor 1 it returns null.
        return (history.size() > 1) && cursor > 1 ? history.get(--cursor - 1) : null;
    }

    public ReadPosition next(){
        int size = history.size();
        // Example: with three entries and cursor 2, next sets the cursor to 3 and returns the
        // third entry.
        return (size > 1) && cursor < size ? history.get(++cursor - 1) : null;
    }

    public boolean canGoBack(){
        int size = history.size();
        // A history with a single entry can go neither back nor forward.
        return (size > 1) && cursor > 1 && cursor <= size;
    }

    public boolean canGoForward(){
        int size = history.size();
        return (size > 1) && cursor > 0 && cursor < size;
    }

    public boolean isEmpty(){
        return history.isEmpty();
    }

    /**
     * The modified flag is left unchanged.
     */
    public void clear(){
        history.clear();
        cursor = 0;
    }
}
