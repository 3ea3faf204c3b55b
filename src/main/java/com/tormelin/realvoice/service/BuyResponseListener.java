/*
 * Processes the server reply to a chapter purchase. On success it moves chapterIndex to the bought
 * chapter, copies the returned license and voices into the cached chapter and chapterInfo, starts
 * playback at the chosen quality, and sends a statistic whose action depends on the license. On
 * result 10011 it shows the chapter's coin value instead. Any throwable is printed, and loading is
 * hidden in every case.
 */
package com.tormelin.realvoice.service;

import android.text.TextUtils;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.DelayedTaskPoster;

class BuyResponseListener implements PullListener {
    final VoiceManagerService service;

    BuyResponseListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestType, Object responseData, NetDataLoader.LoadOptions loadOptions) {
        onBuyResponse(requestType, (ProtocolData.Response_20019) responseData, loadOptions);
    }

    public void onBuyResponse(int requestType, ProtocolData.Response_20019 response, NetDataLoader.LoadOptions options) {
        try {
            if (response.resultState == 10000) {
                String actionId;
                try {
                    // A non-numeric index is only logged, which leaves chapterIndex on the chapter
                    // that was current before.
                    this.service.chapterIndex = Integer.parseInt(response.index);
                } catch (Throwable e) {
                    Logger.error(e);
                }

                if (!TextUtils.isEmpty(response.errMsg)) {
                    ToastUtils.showShort(response.errMsg);
                }

                DelayedTaskPoster.postDelayed();
                // The chapter is looked up before the cached list may be cleared just below, so
                // the local reference still points to it afterwards.
                ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = this.service.findChapter(this.service.chapters, this.service.chapterIndex);
                // This reads the license held before the reply is applied.
                if (this.service.chapterInfo.license.equals("3")) {
                    this.service.chapters.clear();
                }

                // A trimmed license of "1", or a chapter missing from the cache, skips playback.
                // Any other license gives the chapter the new license and voices, requests focus
                // and starts playback.
                if (!response.license.trim().equals("1") && chapterInfo != null) {
                    chapterInfo.license = response.license;
                    chapterInfo.voices = response.voices;
                    this.service.requestAudioFocus2();
                    this.service.chapterInfo.loadFromBinary(chapterInfo);
                    this.service.chapterInfo.voices = response.voices;
                    int quality = VoiceSettings.getEffectiveVoiceQuality();
                    // An out-of-range saved quality falls back to the first voice, so quality 2
                    // with only two voices becomes 0.
                    if (quality >= this.service.chapterInfo.voices.size()) {
                        quality = 0;
                    }
                    this.service.playChapterVoice(this.service.chapterInfo.voices.get(quality), this.service.chapterIndex);
                }

                String bookType = this.service.isPremium ? BookStatUploader.BOOK_TYPE_COMIC : BookStatUploader.BOOK_TYPE_TEXT;
                // A license of "3" or "4" after the update picks DO_TYPE_SHARE; any other license
                // picks DO_TYPE_ADD_SHELF.
                actionId = !this.service.chapterInfo.license.equals("3") && !this.service.chapterInfo.license.equals("4") ? BookStatUploader.DO_TYPE_ADD_SHELF : BookStatUploader.DO_TYPE_SHARE;
                BookStatUploader.sendStat(this.service.serviceState.bookId, actionId, bookType, this.service.sourceTag, "", response.index);
            } else if (response.resultState == 10011) {
                ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = this.service.findChapter(this.service.chapters, this.service.chapterIndex);
                if (this.service.listener != null && chapterInfo != null) {
                    this.service.listener.showCoin(chapterInfo.coin);
                }
            }

            // This toast runs for every result state that reaches it, so on success a non-empty
            // errMsg appears here as well as above.
            ToastUtils.showShort(response.errMsg);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // This sits outside the try, so loading is hidden even after a throwable.
        if (this.service.listener != null) {
            this.service.listener.hideLoading();
        }

    }

    @Override
    public void onError(int requestType, int errorCode, NetDataLoader.LoadOptions extra) {
        if (this.service.listener != null) {
            this.service.listener.hideLoading();
            this.service.listener.setPlayState(RealVoiceActivity.PlayState.start);
        }

        ToastUtils.showShort(extra.toString());
    }
}
