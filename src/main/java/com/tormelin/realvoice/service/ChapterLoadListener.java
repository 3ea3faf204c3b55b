/*
 * Handles the chapter list returned when moving to another chapter. On success it caches the
 * licenses, record number and chapters, then looks up pendingIndex. If that chapter is found, the
 * index becomes chapterIndex, and the chapter is either loaded and played at once or handed to the
 * binder's openChapter. Errors toast the LoadOptions text and reset the UI to the start state.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceSettings;

class ChapterLoadListener implements PullListener {
    final VoiceManagerService service;

    ChapterLoadListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int type, Object data, NetDataLoader.LoadOptions loadOptions) {
        onChapterLoaded(type, (ProtocolData.Response_1009) data, loadOptions);
    }

    public void onChapterLoaded(int resultState, ProtocolData.Response_1009 responseData, NetDataLoader.LoadOptions extraData) {
        // A null response, or any result state other than 10000, skips straight to hiding loading.
        if (responseData != null && responseData.resultState == 10000) {
            if (this.service.listener != null) {
                this.service.listener.hideLoading();
            }

            this.service.cacheLicenses(responseData);
            this.service.playingIndex = responseData.pageinfo.recordNum;
            this.service.chapters = responseData.pandanotes;
            // pendingIndex is the target, and chapterIndex stays unchanged when that chapter is
            // missing from the list.
            ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = this.service.findChapter(responseData.pandanotes, this.service.pendingIndex);
            if (chapterInfo != null) {
                this.service.chapterIndex = this.service.pendingIndex;
                // License "1" is handled through openChapter instead of playing directly; a
                // null license throws here.
                if (!chapterInfo.license.trim().equals("1")) {
                    this.service.chapterInfo.loadFromBinary(chapterInfo);
                    int quality = VoiceSettings.getEffectiveVoiceQuality();
                    // An out-of-range saved quality falls back to index 0, so quality 1 with a
                    // single voice plays voices.get(0).
                    if (quality >= this.service.chapterInfo.voices.size()) {
                        quality = 0;
                    }
                    this.service.playChapterVoice(this.service.chapterInfo.voices.get(quality), this.service.chapterIndex);
                } else if (this.service.binder != null) {
                    this.service.binder.openChapter(chapterInfo);
                }
            }
        }

        if (this.service.listener != null) {
            this.service.listener.hideLoading();
        }

    }

    @Override
    public void onError(int resultState, int subState, NetDataLoader.LoadOptions extraData) {
        ToastUtils.showShort(extraData.toString());
        if (this.service.listener != null) {
            this.service.listener.hideLoading();
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.start);
        }

    }
}
