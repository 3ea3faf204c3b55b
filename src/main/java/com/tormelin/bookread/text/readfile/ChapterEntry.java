package com.tormelin.bookread.text.readfile;

import java.io.Serializable;

/**
 * Serializable chapter entry holding a path, a title, an index and an extra value.
 */
public class ChapterEntry
        implements Serializable
{

    public String path; //chapter path

    public String title; //chapter name

    public int index;    //chapter index

    /**
     * Not set by the constructor, so it stays null until setExtra is called.
     */
    private String extra;

    public ChapterEntry(String path, String title, int index)
    {
        this.path = path;
        this.title = title;
        this.index = index;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public String getExtra()
    {
        return extra;
    }
}
