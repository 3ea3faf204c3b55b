/*
 * Holds what an image load needs: the target ImageView and a drawable, plus an optional host view,
 * index, URL or book item, and an enabled flag. Each constructor first resets index to 0, url and
 * book to null and enabled to true, then sets only the fields it takes, so the others keep those
 * defaults. After construction only view, book and enabled can change.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageRequest {
    /**
     * Set only by the first constructor and setView; otherwise it stays null.
     */
    private View view;
    private ImageView imageView;
    private Drawable drawable;
    /**
     * Stays 0 unless the index constructor is used.
     */
    private int index;
    private String url;
    private BookshelfDb.BookItem book;
    /**
     * Starts true in every constructor and changes only through setEnabled.
     */
    private boolean enabled;

    public ImageRequest(View view, ImageView imageView, Drawable drawable, String url) {
        this.index = 0;
        this.url = null;
        this.book = null;
        this.enabled = true;
        this.view = view;
        this.imageView = imageView;
        this.drawable = drawable;
        this.url = url;
    }

    /**
     * Leaves view, url and book null and index 0.
     */
    public ImageRequest(ImageView imageView, Drawable drawable) {
        this.index = 0;
        this.url = null;
        this.book = null;
        this.enabled = true;
        this.imageView = imageView;
        this.drawable = drawable;
    }

    public ImageRequest(ImageView imageView, Drawable drawable, int index) {
        this.index = 0;
        this.url = null;
        this.book = null;
        this.enabled = true;
        this.imageView = imageView;
        this.drawable = drawable;
        this.index = index;
    }

    public ImageRequest(ImageView imageView, Drawable drawable, BookshelfDb.BookItem book) {
        this.index = 0;
        this.url = null;
        this.book = null;
        this.enabled = true;
        this.imageView = imageView;
        this.drawable = drawable;
        this.book = book;
    }

    public ImageRequest(ImageView imageView, Drawable drawable, String url) {
        this.index = 0;
        this.url = null;
        this.book = null;
        this.enabled = true;
        this.imageView = imageView;
        this.drawable = drawable;
        this.url = url;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public int getIndex() {
        return this.index;
    }

    public String getUrl() {
        return this.url;
    }

    public View getView() {
        return this.view;
    }

    public void setView(View pView) {
        this.view = pView;
    }

    public BookshelfDb.BookItem getBook() {
        return this.book;
    }

    public void setBook(BookshelfDb.BookItem book) {
        this.book = book;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
