/*
 * Reports a tapped chapter row to the code that owns the list.
 */
package com.tormelin.comic.chapter;

import android.view.View;

/**
 * Callback for a click on a chapter row, with the row's holder and adapter position.
 */
public interface OnChapterClickListener<T> {
    /**
     * position is the adapter position, so it indexes the adapter's data rather than the visible
     * rows.
     */
    void onChapterClick(View view, ChapterHolder<T> holder, int position);
}
