/*
 * Carries listening and display callbacks from the listen controller into the text viewer
 * activity. Most callbacks forward directly. Auto play may start a web chapter load and turn the
 * page, and voice prefetch starts a background download for the next chapter. Releasing the book
 * state destroys the player and drops the helper.
 */
package com.tormelin.bookread.text;

import com.tormelin.tts.ListenController;

class TextViewerPanelListener implements ListenController {
    final TextViewerActivity activity;

    TextViewerPanelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontSizeChanged(float fontSize) {
        activity.jumpToProgress(fontSize);
    }

    @Override
    public void onScreenChanged(int orientation) {
        activity.setScreen(orientation);
    }

    @Override
    public void onAutoPlayRequested(boolean enable) {        
        // Runs only when enable is true and the reader is not already in play-book mode with the
        // state panel shown; a missing helper or textDraw counts as not playing.
        if ((activity.bookStateHelper == null || !activity.bookStateHelper.isPanelShown() ||
                activity.textDraw == null || !activity.textDraw.isPlayBookMode())
                && enable) {
            // 加载在线章节
            if (activity.hasLink()) {
                new NovelZoneLoadThread(this).start();
            }
        
            if (activity.bookStateHelper != null && activity.bookStateHelper.isRealVoiceMode()) {
                // The third argument is 2 in real voice mode and 1 otherwise.
                activity.turnToNextPage(false, false, 2, true, false);
            } else {
                activity.turnToNextPage(false, false, 1, true, false);
            }
        }
    }

    @Override
    public void onCancelNotification() {
        activity.cancelNotification();
    }

    @Override
    public void onShowNotification() {
        activity.showListenNotification();
    }

    @Override
    public void onShowPrimaryDialog() {
        activity.showDialog(458);
    }

    @Override
    public void onShowSecondaryDialog() {        
        activity.showDialog(457);
    }

    @Override
    public void onListenReset() {
        // While touch is locked, the listen state is kept.
        if (!activity.isTouchLocked) {
            activity.autoPlaybook = 0;
            activity.listenScreen = false;            
        }
    }

    @Override
    public void onPrefetchVoice() {
        if (activity.novelZone != null && activity.novelZone.getChapters() != null) {
            new Thread(new ChapterVoiceDownloadTask(this)).start();
        }
    }

    @Override
    public void onReleaseBookState() {
        if (activity.bookStateHelper != null) {
            activity.bookStateHelper.destroyPlayer(false);
            // Nulling the field makes later checks, such as those in onAutoPlayRequested, treat
            // the helper as absent.
            activity.bookStateHelper = null;
        }
    }
}
