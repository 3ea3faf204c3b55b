/*
 * Receives the reply to the asynchronous request that ComicPresenter.saveProgress sends with key
 * 119. A successful reply is applied to the presenter first, and then its comment count and update
 * flag drive the view's page and loading state. A network error falls back to the presenter's
 * load-error path.
 */
package com.tormelin.comic;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.mvp.reader.ReaderContract;
import com.tormelin.netprotocol.ProtocolData;

class BookInfoCallback implements PullListener {
    final ComicPresenter presenter;

    BookInfoCallback(ComicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int key, Object result, NetDataLoader.LoadOptions options) {
        // The unchecked cast relies on the loader having been given Response_119.class, as
        // saveProgress does.
        handleResult(key, (ProtocolData.Response_119) result, options);
    }

    public void handleResult(int key, ProtocolData.Response_119 response, NetDataLoader.LoadOptions options) {
        // Any other resultState is dropped: nothing is shown and the error path is not taken.
        if (response.resultState == 10000) {
            presenter.onResponse(response);
            ((ReaderContract.ReaderView) presenter.getView()).showPage(response.NewCommentCount);
            ((ReaderContract.ReaderView) presenter.getView()).setLoadingState(response.HasUpdateRemind == 1);
        }
    }

    @Override
    public void onError(int key, int errorCode, NetDataLoader.LoadOptions options) {
        presenter.showLoadError();
    }
}
