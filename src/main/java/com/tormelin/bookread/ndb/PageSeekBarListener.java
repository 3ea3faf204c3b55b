/*
 * Maps a seek bar's progress to a page inside the current chapter. While dragging it shows
 * progress+1 over the chapter's page count and reschedules paymentCallback 1.5 s ahead; on release
 * it queues a task that loads chapter start plus progress.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.widget.SeekBar;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ComicActivity activity;

    PageSeekBarListener(ComicActivity owner) {
        activity = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int idx = activity.currentChapterIndex();
        int chapterSize = activity.pageCount;
        int currentChapterStart = activity.pageCount;
        // A chapter's size runs from its start page, floored at 0, to the next chapter's start, or
        // to pageCount for the last chapter. Example: starts {0,12,30} and pageCount 40 give
        // chapter 2 ten pages. With no current chapter the whole book counts.
        if (idx != -1) {
            int chapterStart = activity.chapterStartPages[idx];
            if (chapterStart < 0) chapterStart = 0;
            if (idx == activity.chapterStartPages.length - 1) {
                currentChapterStart = activity.pageCount;
            } else {
                currentChapterStart = activity.chapterStartPages[idx + 1];
            }
            chapterSize = currentChapterStart - chapterStart;
        }
        // Label text and bar change only for a multi-page chapter and in-range progress; the label
        // is made visible either way.
        if (chapterSize > 1 && progress < chapterSize) {
            activity.jumpLabel.setText((progress + 1) + "/" + chapterSize);
            activity.jumpBarLayout.setVisibility(View.VISIBLE);
        }
        activity.jumpLabel.setVisibility(View.VISIBLE);
        activity.pageHandler.removeCallbacks(activity.paymentCallback);
        activity.pageHandler.postDelayed(activity.paymentCallback, 1500L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int idx = activity.currentChapterIndex();
        int chapterStartPage;
        int chapterSize = activity.pageCount;
        int currentChapterStart = activity.pageCount;
        if (idx != -1) {
            chapterStartPage = activity.chapterStartPages[idx];
            if (chapterStartPage < 0) chapterStartPage = 0;
            if (idx == activity.chapterStartPages.length - 1) {
                currentChapterStart = activity.pageCount;
            } else {
                currentChapterStart = activity.chapterStartPages[idx + 1];
            }
            chapterSize = currentChapterStart - chapterStartPage;
        } else {
            chapterStartPage = 0;
        }
        // Single-page chapters or out-of-range progress load nothing.
        if (chapterSize > 1 && seekBar.getProgress() < chapterSize) {
            activity.showWaiting(new SeekProgressTask(this, seekBar, chapterStartPage));
        }
    }
}
