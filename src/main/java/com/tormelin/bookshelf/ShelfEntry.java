/*
 * Tag object that links a shelf position index and a book item with an optional label; hasLabel is
 * false for a null or empty label.
 */
package com.tormelin.bookshelf;

import android.text.TextUtils;

public class ShelfEntry {
    private String label;
    private int index;
    private BookshelfDb.BookItem book;

    public ShelfEntry(int index, BookshelfDb.BookItem book, String label) {
        this.index = index;
        this.book = book;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean hasLabel() {
        return !TextUtils.isEmpty(label);
    }

    public void setIndex(int index) {
        if (index != this.index) {
            this.index = index;
        }
    }

    public int getIndex() {
        return this.index;
    }

    public BookshelfDb.BookItem getBook() {
        return this.book;
    }

    public void setBook(BookshelfDb.BookItem book) {

        // Replacing the book calls equals on the current one, so the entry must already hold a
        // non-null book; an equal book is kept as it is.
        if (!this.book.equals(book)) {
            this.book = book;
        }
    }
}
