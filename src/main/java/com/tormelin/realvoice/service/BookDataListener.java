/*
 * Handles the book detail response that opens a book in the voice service. On success it copies
 * the book fields into serviceState and caches the chapter list, the record number and the
 * licenses. It then loads the chapter at chapterIndex into chapterInfo, pushes duration, saved
 * progress and book info to the UI if one is attached, and either sets up a BuyConfirmListener
 * dialog or starts playback at once. A failed state or an exception shows a network toast and
 * hides loading, and a download statistic is sent after any response handled without throwing.
 */
package com.tormelin.realvoice.service;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.util.BookStatUploader;

class BookDataListener implements PullListener {
    final VoiceManagerService service;

    BookDataListener(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onPulled(int requestType, Object responseData, NetDataLoader.LoadOptions loadOptions) {
        // The cast assumes the loader returns a Response_1009; anything else throws
        // ClassCastException before the try in onBookDataLoaded can catch it.
        onBookDataLoaded(requestType, (ProtocolData.Response_1009) responseData, loadOptions);
    }

    public void onBookDataLoaded(int requestType, ProtocolData.Response_1009 data, NetDataLoader.LoadOptions extra) {
        try {
            // Only result state 10000 counts as success; any other value takes the toast branch
            // below.
            if (data.resultState == 10000) {
                if (data != null) {
                    this.service.serviceState.bookId = String.valueOf(data.bookId);
                    this.service.serviceState.sounder = data.sounder;
                    this.service.serviceState.author = data.author;
                    this.service.serviceState.coin = data.coin;
                    this.service.serviceState.status = data.status;
                    this.service.serviceState.bookName = data.bookName;
                    this.service.serviceState.cover = data.cover;
                    this.service.serviceState.desc = data.desc;
                    this.service.serviceState.toReadUrl = data.toReadUrl;
                    this.service.chapters = data.pandanotes;
                    this.service.playingIndex = data.pageinfo.recordNum;
                    this.service.cacheLicenses(data);
                    // The lookup uses the chapterIndex already set on the service, not a value
                    // from the response. When no chapter matches, no playback or dialog setup
                    // happens, but the book info is still pushed to the UI.
                    ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = this.service.findChapter(data.pandanotes, this.service.chapterIndex);
                    if (chapterInfo != null) {
                        this.service.chapterInfo.loadFromBinary(chapterInfo);
                        if (this.service.listener != null) {
                            this.service.listener.setControlsEnabled(this.service.isFirstChapter(), this.service.isCurrentChapter());
                            int duration = 0;
                            // voice_length is in seconds and is turned into milliseconds, so 95
                            // becomes 95000. The preferred quality index is tried first, and any
                            // exception, such as an index past the end of the list, falls back to
                            // the first voice; an empty list leaves duration at 0.
                            if (chapterInfo.voices.size() > 0) {
                                try {
                                    duration = chapterInfo.voices.get(VoiceSettings.getEffectiveVoiceQuality()).voice_length * 1000;
                                } catch (Exception e) {
                                    duration = chapterInfo.voices.get(0).voice_length * 1000;
                                }
                            }

                            int progress = 0;
                            try {
                                // Saved progress is read only when the first voice has a url, and
                                // it is the second element of the stored progress array; any
                                // failure leaves progress at 0.
                                if (!TextUtils.isEmpty(chapterInfo.voices.get(0).voice_url)) {
                                    progress = this.service.historyDb.getVoiceProgress(this.service.progressKey(), "" + this.service.chapterIndex)[1];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            this.service.listener.setProgressAndDuration(duration, progress);
                        }

                        // If this check passes, playback waits for the user through the dialog
                        // callback, and with no UI attached nothing starts at all. Otherwise focus
                        // is requested and play is toggled right away.
                        if (VoiceSettings.isNetworkVoiceAllowed(this.service.bookId + RealVoiceActivity.ID_SUFFIX)) {
                            if (this.service.listener != null) {
                                this.service.listener.setDialogCallback(new BuyConfirmListener(this));
                            }
                        } else {
                            this.service.requestAudioFocus2();
                            this.service.binder.togglePlay();
                        }
                    }

                    if (this.service.listener != null) {
                        this.service.listener.setBookAndChapter(this.service.serviceState, this.service.chapterInfo);
                    }

                    // A new CoverTask replaces any earlier one, and a running sleepTimer is
                    // cancelled, after each successful load.
                    this.service.coverTask = this.service.new CoverTask(this.service.serviceState.cover, null);
                    if (this.service.sleepTimer != null) {
                        this.service.sleepTimer.cancel();
                    }
                } else if (this.service.listener != null) {
                    this.service.listener.hideLoading();
                }
            } else {
                ToastUtils.showResShort(R.string.network_anomaly);
                if (this.service.listener != null) {
                    this.service.listener.hideLoading();
                }
            }

            // The book id has its action prefix stripped before sending, and isPremium picks the
            // comic or text book type.
            BookStatUploader.sendStat(this.service.stripActionPrefix(this.service.serviceState.bookId), BookStatUploader.DO_TYPE_DOWNLOAD, this.service.isPremium ? BookStatUploader.BOOK_TYPE_COMIC : BookStatUploader.BOOK_TYPE_TEXT, this.service.sourceTag, "", "" + this.service.chapterIndex);
        } catch (Exception e) {
            ToastUtils.showResShort(R.string.network_anomaly);
            if (this.service.listener != null) {
                this.service.listener.hideLoading();
            }

            e.printStackTrace();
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
