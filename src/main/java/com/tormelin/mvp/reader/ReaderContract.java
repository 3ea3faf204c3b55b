/*
 * Groups the reader screen's MVP roles as nested interfaces and has no behavior of its own. The
 * presenter is given its Activity, list view and comic view through the bind methods. It then
 * receives UI events, lifecycle calls, a protocol response and loaded chapter data, and drives
 * ReaderView's display methods in return.
 */
package com.tormelin.mvp.reader;

import android.app.Activity;
import android.view.View;

import com.tormelin.comic.ComicExpandableListView;
import com.tormelin.comic.ComicView;
import com.tormelin.comic.cache.BookChapters;
import com.tormelin.comic.cache.ChapterInfo;
import com.tormelin.comic.cache.ChapterLoader;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 阅读界面所需要的MVP
 */
public class ReaderContract {

    /**
     * Extends the base onCreate, onContentChanged and onDestroy with reader events.
     * BaseMvpActivity forwards only those three, so the host must call onResume, onPause, onStop
     * and onDetach itself.
     */
    public interface ReaderPresenter extends Presenter{
        /**
         * 绑定页面需要用到的Activity对象
         * @param activity
         */
        void bindActivity(Activity activity);

        /**
         * 绑定列表控制器
         * @param listView
         */
        void bindListView(ComicExpandableListView listView);

        /**
         * 绑定绘制对象
         * @param comicView
         */
        void bindComicView(ComicView comicView);

        void onItemClick(int position);

        void onSearch();

        void onShare();

        void onRangeChanged(int first, int end);

        void onResume();

        void onPause();

        void onStop();

        boolean isAutoScroll();

        void onScrollStart();

        void onScrollEnd();

        void onResponse(ProtocolData.Response_119 msg);

        void onBookmark();

        void onBack();

        void onTextChanged(String text);

        void saveProgress(String fileName, String cID, String cTitle, int sIndex, int timestamp, String ext);

        void setBrightness(float progress);

        void setPageIndex(int i);

        void setRange(int childCount, int rightOffset);

        void onChapterSelected(BookChapters bookChapters, int chapterPosition);

        void onRefresh();

        String getCurrentText();

        void toggleView(boolean bottom, View targetview);

        void onDetach();

        void onDataLoaded(ChapterLoader chapterLoader);

        /**
         * Reloads the current chapter, for example after it was bought.
         */
        void loadData();

        /**
         * onResult takes the same BookChapters and ChapterInfo pair that ReaderView.showContent
         * accepts, so a result can be passed straight through.
         */
        interface ReaderPresenterCallback
        {
            void onReady();

            void onResult(BookChapters bookChapters, ChapterInfo cInfo);

            void onFinish();
        }
    }

    /**
     * Declares no methods; it only lets the reader's model be typed as a Model.
     */
    public interface ReaderModel extends Model {

    }

    /**
     * An implementation must also supply MvpView's showMessage, getContext, showWaitingDialog and
     * hideWaiting.
     */
    public interface ReaderView extends MvpView {
        void toggleMenu();
        void showPage(int pageCount);

        void showContent(BookChapters bookChapters, ChapterInfo cInfo);

        void showPageInfo(int i, int size, int chapterSeq, String chapterName);

        void showBookInfo(String fileName, String fileExt);

        void showTitle(String title);

        void setLoadingState(boolean state);

        void showEmpty();

        void setProgress(int progress);

        void refreshView();

        void showRetry();

        void showDownloadDialog();

        /**
         * Shows the reader in mode 101 (scrolling list) or 100 (pages).
         */
        void switchReadMode(int style);
    }
}
