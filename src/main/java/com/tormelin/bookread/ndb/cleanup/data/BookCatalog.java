package com.tormelin.bookread.ndb.cleanup.data;

/**
 * One book name on the magazine shelf: its cover and how many issues carry that name.
 */
public class BookCatalog {
    private String name;
    private String face;
    private int count;

    public void setName(String name) {
        this.name = name;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
