/*
 * Handles taps on whole rows of the chapter list. It takes the ChapterHolder the adapter holds at
 * the tapped position and passes that holder's chapter info to the presenter's handleChapterClick.
 */
package com.tormelin.comic.category;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.netprotocol.ProtocolData;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ComicCategoryActivity activity;

    ChapterItemClickListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo = (ChapterHolder) parent.getItemAtPosition(position);
        ((ComicCategoryContract.CategoryPresenter) activity.getPresenter()).handleChapterClick(chapterInfo.item);
    }
}
