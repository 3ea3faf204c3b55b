/*
 * Receives the chapter-list response for one page of a voice book and turns it into ChapterItem
 * rows on the controller. On success it fills a missing title and chapterId from the response.
 * When the network is down, it patches each chapter's license and voices from a cached buy-info
 * file before wrapping the chapter. It then starts the controller's background state lookup and
 * shows the page info. Both success and error hide the waiting indicator when the screen was
 * opened from the bookshelf.
 */
package com.tormelin.realvoice;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChapterListCallback implements PullListener {
    final VoiceBookController controller;
    final NetDataLoader request;

    ChapterListCallback(VoiceBookController controller, NetDataLoader request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public void onPulled(int order, Object data, NetDataLoader.LoadOptions options) {
        // The cast relies on loadPage always requesting Response_1009, for both order 1009 and
        // order 3016.
        handleChapterResponse(order, (ProtocolData.Response_1009) data, options);
    }

    @Override
    public void onError(int order, int error, NetDataLoader.LoadOptions options) {

        ToastUtils.showResShort(R.string.network_anomaly);

        if (controller.fromBookshelf && controller.activity != null) {
            controller.activity.hideWaiting();
        }
    }

    public void handleChapterResponse(int order, ProtocolData.Response_1009 response,
                                      NetDataLoader.LoadOptions options) {
        // The response is stored before its result is checked, so the controller keeps a failed
        // response too.
        controller.response = response;
        // 10000 is the success code checked both here and for the buy-info file. Any other state
        // skips building the list but still reaches the waiting check below.
        if (response.resultState == 10000) {
            if (TextUtils.isEmpty(controller.title)) {
                controller.title = response.cover;
            }

            if (TextUtils.isEmpty(controller.chapterId)) {
                controller.chapterId = response.bookName;
            }

            List<ChapterItem> chapters = new ArrayList<>();

            for (ProtocolData.Response_1009_PandaChapterInfoForBinary chapterItem : controller.response.pandanotes) {
                // Offline only: a buy-info file keyed by book id and chapter index is read for
                // each chapter. Only a cached record with state 10000 overwrites the chapter's
                // license and voices.
                if (!NetworkUtil.isNetworkAvailable()) {
                    File buyInfo =
                            VoiceFileHelper.buyInfoFile(controller.activity, controller.bookId, chapterItem.index);
                    ProtocolData.Response_20019 response20019 =
                            request.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_20019.class,
                                    buyInfo.getAbsolutePath());
                    if (response20019 != null && response20019.resultState == 10000) {
                        chapterItem.license = response20019.license;
                        chapterItem.voices = response20019.voices;
                    }
                }

                ChapterItem item = new ChapterItem();
                item.data = chapterItem;
                // Every row starts in state 1, and ChapterStateTask then recomputes the real state
                // from downloads and the cache.
                item.state = 1;
                chapters.add(item);
            }

            // The list is stored on the controller before the lookup starts, because
            // DownloadStateListener and changeChapterState find rows through controller.chapters.
            controller.chapters = chapters;

            controller.startChapterStateLoad(chapters);

            controller.activity.showPagination(response.pageinfo);
        }

        if (controller.fromBookshelf && controller.activity != null) {
            controller.activity.hideWaiting();
        }
    }
}
