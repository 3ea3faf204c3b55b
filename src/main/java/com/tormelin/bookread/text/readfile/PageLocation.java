/*
 * Mutable holder for one located item: an index, a visibility flag, a rectangle stored as left,
 * top, right and bottom, and a start–end range; setters store values without checks.
 */
package com.tormelin.bookread.text.readfile;

public class PageLocation {
    private int index;
    private boolean visible;
    private int left;
    private int top;
    private int right;
    private int bottom;

    private int start;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    /**
     * The arguments become the right and bottom edges.
     */
    public void setBounds(int left, int top) {
        this.right = left;
        this.bottom = top;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Stores the range as given; the order of start and end is not checked.
     */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    private int end;
}
