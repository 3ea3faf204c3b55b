/*
 * Routes a tap on a chapter row's action icons to one of four presenter calls, chosen by the row
 * holder's endIndex. Each call gets the book id as text, the chapter's Id and the holder itself,
 * so the presenter can update that same row later through updateChapterItem. The activity installs
 * this listener on the adapter only for self comics.
 */
package com.tormelin.comic.category;

import android.view.View;

import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.comic.chapter.OnChapterClickListener;
import com.tormelin.netprotocol.ProtocolData;

class ChapterActionListener implements OnChapterClickListener<ProtocolData.Response_117_PandaChapterInfoForBinary> {
    final ComicCategoryActivity activity;

    ChapterActionListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChapterClick(View view, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> holder, int position) {
        // A null holder is ignored.
        if (holder != null) {
            // The cases match ComicCategoryAdapter.ChapterViewHolder.updateState. Values 2
            // (downloading icon) and 3 (waiting icon) go to pauseDownloads, 4 and 6 (error icon)
            // go to cancelTasks, and 5 goes to beginDownload; showChapters sets 5 when the
            // chapter's file exists, and the row then shows the delete icon. Any other value goes
            // to fetchChapterUrls.
            switch (holder.endIndex) {
                case 2:
                    ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).pauseDownloads(activity.bookIdText, holder.item.Id, holder);
                    break;
                case 3:
                    ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).pauseDownloads(activity.bookIdText, holder.item.Id, holder);
                    break;
                case 6:
                    ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).cancelTasks(activity.bookIdText, holder.item.Id, holder);
                    break;
                case 4:
                    ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).cancelTasks(activity.bookIdText, holder.item.Id, holder);
                    break;
                case 5:
                    ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).beginDownload(activity.bookIdText, holder.item.Id, holder);
                    break;
                default:
                    ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).fetchChapterUrls(activity.bookIdText, holder.item.Id, holder);
                    break;
            }
        }
    }
}
