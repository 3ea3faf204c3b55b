/*
 * Groups the view, model and presenter interfaces of the chapter catalog screen.
 * ComicCategoryActivity implements CategoryView and creates ChapterListPresenter as its
 * CategoryPresenter. The activity and its listener classes call the presenter, which reports back
 * through showChapters and updateChapterItem.
 */
package com.tormelin.comic.category;

import android.content.Intent;
import android.widget.ListView;

import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class ComicCategoryContract {
    /**
     * showChapters replaces the whole list with one page of chapters. updateChapterItem redraws
     * the one visible row whose item is the given holder instance.
     */
    interface CategoryView extends MvpView {
        void showChapters(ProtocolData.Response_117 response_117, int chapterIndex, String chapterId);

        ListView getListView();

        void updateChapterItem(ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo);
    }

    interface CategoryModel extends Model {
        boolean isUseChapterId();

        void setUseChapterId(boolean useChapterId);

        long getBookId();

        void setBookId(long bookId);

        String getChapterId();

        void setChapterId(String chapterId);

        String getExtraInfo();

        void setExtraInfo(String extraInfo);

        ProtocolData.Response_117 getResponse();

        void setResponse(ProtocolData.Response_117 response);

        ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList();

        int getLastIndex();

        void setLastIndex(int lastIndex);

        ProtocolData.Response_117_PandaChapterInfoForBinary getCurrentChapter();
        void setCurrentChapter(ProtocolData.Response_117_PandaChapterInfoForBinary chapter);

        String getStorageDir();
        void setStorageDir(String storageDir);

        int getPageSize();
        int getPageCount();
    }

    /**
     * The activity calls init, then onPageChanged with the starting chapter index, then
     * loadChapters. onResumeLoad and onPausePersist follow the activity lifecycle.
     * ChapterActionListener picks one of fetchChapterUrls, cancelTasks, beginDownload or
     * pauseDownloads from a row's endIndex.
     */
    interface CategoryPresenter extends  Presenter {

        void onPageJump(int pageSize, int pageIndex, boolean isEnd);
        void loadChapters();

        void init(long bookId, String bookName, String chapterId, String fromId);
        void handleChapterClick(ProtocolData.Response_117_PandaChapterInfoForBinary info);
        void onPageChanged(int chapterIndex);

        void onActivityResultHandled(int requestCode, int resultCode, Intent data);

        void fetchChapterUrls(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo);

        void cancelTasks(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo);

        void beginDownload(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo);

        void pauseDownloads(String bookId, String chapterId, ChapterHolder<ProtocolData.Response_117_PandaChapterInfoForBinary> chapterInfo);

        void openReader(ProtocolData.Response_117_PandaChapterInfoForBinary item);

        /**
         * PageSelectListener passes a one-based page number and the current page size.
         */
        void onPageSelected(int pageIndex, int pageSize);

        void onResumeLoad();

        void onPausePersist();
    }
}
