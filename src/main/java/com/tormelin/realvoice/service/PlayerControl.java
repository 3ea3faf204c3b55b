package com.tormelin.realvoice.service;

import android.content.Intent;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceDialogs;

/**
 * The contract between the playback service binder and the UI: the UI issues commands here and
 * receives updates through PlayerCallback.
 */
public interface PlayerControl {
    void handleIntent(Intent intent);

    /**
     * Every UI update the service pushes passes through this interface; implementations are held
     * by the service and may be absent while no screen is attached.
     */
    interface PlayerCallback {
        void showCoin(String coin);

        void showVoiceLength(int length);

        void setTitle(String title);

        void setPlayState(RealVoiceActivity.PlayState playState);

        void hidePanel();

        void setDialogCallback(VoiceDialogs.DialogCallback callback);

        void showLoading();

        void hideLoading();

        void setBookAndChapter(BookInfo bookInfo, ChapterInfo chapterInfo);

        /**
         * The first argument is the progress and the second the duration; callers must keep this
         * order.
         */
        void setProgressAndDuration(int progress, int duration);

        /**
         * Both flags come from the service's chapter position checks.
         */
        void setControlsEnabled(boolean enabled, boolean needValue);

        void setDuration(int duration);

        void setChapterInfo(ChapterInfo info);

        void setBookItem(BookshelfDb.BookItem bookItem);

        void updateChapterInfo(ChapterInfo chapterInfo);

        void refreshChapterInfo(ChapterInfo chapterInfo);
    }

    ChapterInfo getChapterInfo();

    String getChapterName();

    String getBookTitle();

    void setCallback(PlayerCallback callback);

    int getDurationMs();

    void setPlaySpeed(int speed);

    void prepare();

    void setChapterIndex(int index);

    void setBufferProgress(int progress);

    void showNoNetwork();

    void showPauseButton();

    void showPlayButton();

    void showTimerHint();

    void refreshUi();

    boolean isFinished();

    void resetPlayer();

    void stop();

    void reset();

    void updateTitle();

    void setProgress(int progress);

    void showLoadingState();

    /**
     * Copies a chapter record from the server into the player's current state.
     */
    void applyChapterInfo(ProtocolData.Response_1009_PandaChapterInfoForBinary binary);

    BookInfo getBookInfo();
}
