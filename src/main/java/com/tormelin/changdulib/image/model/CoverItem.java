package com.tormelin.changdulib.image.model;

/**
 * An item that shows a book cover on the shelf.
 */
public interface CoverItem {
}
