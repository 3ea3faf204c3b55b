package com.tormelin.bookshelf;

/**
 * For shelf views that tell whether a book on them may be picked up now.
 */
public interface Selectable {

    public boolean isSelectable();
}
