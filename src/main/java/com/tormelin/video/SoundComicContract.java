/*
 * MVP contract for the sound comic screen: the view shows detail, chapters and the playing item,
 * the presenter handles playback events and loading, and the model holds the loaded detail,
 * chapters and playing chapter.
 */
package com.tormelin.video;

import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageItem;
import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;

import java.util.List;

public interface SoundComicContract {

    /**
     * B is the detail type that supplies chapters of item type T.
     */
    interface ContractView<B extends ChapterSource<T>, T extends PageItem> extends MvpView {

        void showError();

        void setVideoInfo(B item);

        void setPlayingItem(T item);


        void setChapters(List<ChapterItem> item);
    }

    /**
     * onLoad starts loading a book; playChapter and playNext change the playing chapter.
     */
    interface ContractPresenter extends Presenter {

        void onStateChanged(int playbackState);

        void onProgress(long progress, long bufferedPosition);


        void onLoad(String id, String dstat);

        boolean handleBack();

        void reportPlay();


        void playChapter(int position);

        void playNext();
    }

    /**
     * Stores the screen's detail, chapter list and playing item between presenter calls.
     */
    interface ContractModel extends Model {

        int getIndex();

        void setIndex(int index);

        void setPosition(long id);

        void setPlayingItem(ChapterItem item);

        void setVideoInfo(BookShareData videoInfo);

        void setChapters(List<ChapterItem> chapters);

        int getCount();

        BookShareData getVideoInfo();

        List<ChapterItem> getChapters();

        ChapterItem getPlayingItem();
    }
}
