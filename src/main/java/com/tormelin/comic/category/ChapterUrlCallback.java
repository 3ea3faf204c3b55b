/*
 * Collects the download URLs returned by a chapter URL request into the ChapterHolder's chapterIds
 * and hands a non-empty list to ChapterListPresenter.queueChapterDownloads. Failed requests and
 * responses whose resultState is not 10000 queue nothing.
 */
package com.tormelin.comic.category;

import com.tormelin.comic.chapter.ChapterHolder;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.Iterator;

class ChapterUrlCallback implements PullListener {
    final ChapterListPresenter presenter;
    final ChapterHolder urlList;

    ChapterUrlCallback(ChapterListPresenter presenter, ChapterHolder urlList) {
        this.presenter = presenter;
        this.urlList = urlList;
    }

    @Override public void onPulled(int toStateCode, Object result, NetDataLoader.LoadOptions options) {
        onChapterUrls(toStateCode, (ProtocolData.Response_20022)result, options);
    }

    public void onChapterUrls(int stateCode, ProtocolData.Response_20022 response_20022, NetDataLoader.LoadOptions loadOptions) {
        if (response_20022 != null && response_20022.resultState == 10000) {
            Iterator iterator = response_20022.chapters.iterator();
            ProtocolData.ChapterItem chapterItem;
            while (iterator.hasNext()) {
                chapterItem = (ProtocolData.ChapterItem)iterator.next();
                // A null holder still drains the iterator but collects nothing, and the queue step
                // below is then skipped.
                if (urlList != null)urlList.chapterIds.add(chapterItem.downloadUrl);
            }
            if (urlList != null && !urlList.chapterIds.isEmpty()) {
                presenter.queueChapterDownloads(urlList);
            }
        }
    }

    /**
     * Errors are ignored, so nothing is queued and no holder state changes.
     */
    @Override public void onError(int fromStateCode, int toStateCode, NetDataLoader.LoadOptions options) {

    }
}
