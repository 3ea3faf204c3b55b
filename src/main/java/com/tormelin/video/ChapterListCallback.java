/*
 * Forwards the chapter list from a network fetch to the presenter, carrying the book id the
 * request was made for.
 */
package com.tormelin.video;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ChapterListCallback implements PullListener {

    final SoundComicPresenter presenter;

    final String bookId;

    ChapterListCallback(SoundComicPresenter presenter, String bookId) {
        this.presenter = presenter;
        this.bookId = bookId;
    }

    @Override
    public void onPulled(int id, Object result, NetDataLoader.LoadOptions options) {
        // The result is cast to the 31011 response, so this callback must only be used for that
        // request.
        handleChapters(id, (ProtocolData.Response_31011) result, options);
    }

    public void handleChapters(int id, ProtocolData.Response_31011 response_31011, NetDataLoader.LoadOptions option) {
        presenter.onChaptersLoaded(bookId, response_31011);
    }

    @Override
    public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
        // Failures only show a toast with the code; the presenter is not told, so no chapters are
        // set.
        ToastUtils.showShort("errorCode:" + errorCode);
    }
}
