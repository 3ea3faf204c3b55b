/*
 * Defines the controls the voice service exposes to its UI and the callback the UI hands back. A
 * client reaches PlayerControl through the IBinder held by VoiceServiceConnection and registers
 * its PlayerCallback with setListener. The service-side listeners in this package check that
 * callback for null before each call, so the service also runs with none set.
 */
package com.tormelin.realvoice.service;

import android.content.Intent;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceDialogs;

public interface PlayerControl {
    void onIntent(Intent intent);

    interface PlayerCallback {
        void showCoin(String coin);

        void showVoiceLength(int length);

        void setTitle(String title);

        void setPlayState(RealVoiceActivity.PlayState playState);

        void hidePanel();

        void setDialogCallback(VoiceDialogs.DialogCallback callback);

        void showLoading();

        void hideLoading();

        void setBookAndChapter(VoiceBookInfo bookInfo, ChapterInfo chapterInfo);

        void setProgressAndDuration(int progress, int duration);

        /**
         * The callers shown pass isFirstChapter() and isCurrentChapter() as the two flags.
         */
        void setControlsEnabled(boolean enabled, boolean needValue);

        void setDuration(int duration);

        void setChapterInfo(ChapterInfo info);

        void setBookItem(BookshelfDb.BookItem bookItem);

        void updateChapterInfo(ChapterInfo chapterInfo);

        void refreshChapterInfo(ChapterInfo chapterInfo);
    }

    ChapterInfo getChapterInfo();

    String getBookId();

    /**
     * The url of the voice now set in the player.
     */
    String getCurrentUrl();

    void setListener(PlayerCallback callback);

    int getChapterIndex();

    void seekTo(int ms);

    void onBackground();

    void switchQuality(int quality);

    void scheduleCover(int delayTime);

    void onForeground();

    void start();

    void pause();

    void togglePlay();

    void exit();

    boolean isPlaying();

    void refreshPosition();

    void cancelCoverTask();

    void playPrevious();

    void playNext();

    void requestBuy();

    void setSleepTimer(int minutes);

    void openChapter(ProtocolData.Response_1009_PandaChapterInfoForBinary binary);

    VoiceBookInfo getBookInfo();
}
