/*
 * Handles the reply to a chapter-list request for one chapter. On success it stores the returned
 * chapters in the shared ChapterInfo, tells the owning loader's callback which index loaded and,
 * if the chapter is not locked, sends a bookshelf statistic. On result 10011 it instead asks the
 * callback to supply the chapter.
 */
package com.tormelin.comic.cache;

import com.tormelin.common.data.PullListener;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookStatUploader;

class ChapterListPullListener implements PullListener {
    final ChapterLoader owner;
    final ChapterInfo chapterList;
    final int index;
    final BookChapters chapter;

    ChapterListPullListener(ChapterLoader owner, ChapterInfo chapterInfo, int index, BookChapters chapter) {
        this.owner = owner;
        this.chapterList = chapterInfo;
        this.index = index;
        this.chapter = chapter;
    }

    @Override
    public void onPulled(int protocolNO, Object data, LoadOptions loadOptions) {
        // The cast assumes the pulled data is a Response_20022; any other type throws
        // ClassCastException.
        handleResponse(protocolNO, (ProtocolData.Response_20022) data, loadOptions);
    }

    public void handleResponse(int protocolNO, ProtocolData.Response_20022 response, LoadOptions loadOptions) {
        // 10000 is the success state. The items are set before the callback runs, so the callback
        // already sees the new list.
        if (10000 == response.resultState) {
            chapterList.setItems(response.chapters);

            if (owner.callback != null)
                owner.callback.onChapterLoaded(index);

            // The lock state is read after setItems, so it reflects the newly stored chapters.
            if (!chapterList.isLocked()) {
                BookStatUploader.sendStat(chapter.getBookId(), BookStatUploader.DO_TYPE_ADD_SHELF,
                        BookStatUploader.BOOK_TYPE_AUDIO, chapter.getTag(), chapterList.getTitle(),"");
            }
        }

        // The result codes are distinct, so at most one of the two branches runs for a reply.
        if (10011 == response.resultState) {
            if (owner.callback != null)
                owner.callback.onChapterNeeded(chapter, index);
        }
    }

    @Override
    public void onError(int protocolNO, int errorCode, LoadOptions loadOptions) {

    }
}
