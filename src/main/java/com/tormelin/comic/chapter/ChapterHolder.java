/*
 * Holds one entry of a chapter list: a title, a typed item and a type code from TYPE_1 to TYPE_6,
 * with selection lists, an index range and editing flags.
 */
package com.tormelin.comic.chapter;

import com.tormelin.download.DownloadData;

import java.util.ArrayList;

public class ChapterHolder<T> {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    public String title;
    public T item;
    public int type;

    /**
     * There are four selection lists; clearSelection empties all four but leaves allSelected,
     * startIndex, endIndex and the flags unchanged.
     */
    public ArrayList<String> chapterIds = new ArrayList<>();
    public ArrayList<String> downloadingIds = new ArrayList<>();
    public ArrayList<DownloadData> downloads = new ArrayList<>();

    public ArrayList<String> purchasedIds = new ArrayList<>();

    public int startIndex;
    public int endIndex;

    public boolean allSelected = false;

    public boolean isEditing = false;
    public boolean isLoading = false;

    public void clearSelection() {
        chapterIds.clear();
        downloadingIds.clear();
        downloads.clear();
        purchasedIds.clear();
    }
}
