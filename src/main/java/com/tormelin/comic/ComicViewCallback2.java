/*
 * Passes each chapter loader event on to one presenter call, with the arguments unchanged, and
 * keeps no state besides the activity reference.
 */
package com.tormelin.comic;

import com.tormelin.comic.cache.BookChapters;
import com.tormelin.comic.cache.ChapterLoader;

class ComicViewCallback2 implements ChapterLoader.LoaderCallback {
    final NewComicActivity activity;

    ComicViewCallback2(NewComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChapterLoaded(int chapterIndex) {
        activity.getPresenter().setPageIndex(chapterIndex);
    }

    @Override
    public void onChapterNeeded(BookChapters sender, int chapterIndex) {
        activity.getPresenter().onChapterSelected(sender, chapterIndex);
    }

    @Override
    public void onListLoaded() {
        activity.getPresenter().onBookmark();
    }
}
