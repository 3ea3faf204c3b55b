package com.tormelin.bookshelf;

/**
 * For items that report selection state.
 */
public interface Selectable {

    public boolean isSelected();
}
