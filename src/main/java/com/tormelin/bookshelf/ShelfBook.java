/*
 * Plain data record for a shelf book; by default the cover URL and subtitle are empty, time, order
 * and progress are zero, the source is "lib" and the state is NONE.
 */
package com.tormelin.bookshelf;

public class ShelfBook {
    public static final String LIB_SOURCE = "lib";

    public String path;

    public String folderName;

    public String title;

    public long lastTime = 0L;

    public String author;

    public String coverUrl = "";

    public String subtitle = "";

    public int kind;

    public int order = 0;

    public String bookSource = LIB_SOURCE;

    public int progress = 0;

    public BookshelfDb.ItemState state = BookshelfDb.ItemState.NONE;

}
