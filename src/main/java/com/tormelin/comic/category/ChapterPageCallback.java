/*
 * Receives the result of a chapter page request: a success response is stored in the model and
 * shown, while an error tries the page's cached file before showing the error code. The response
 * path with a live view and the error path with no cache both turn off useChapterId, so later page
 * requests omit ChapterId.
 */
package com.tormelin.comic.category;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ChapterPageCallback implements PullListener {
    final ChapterListPresenter presenter;
    /**
     * The cache file name of the requested page, used by onError to look for an offline copy.
     */
    final String cacheName;

    ChapterPageCallback(ChapterListPresenter presenter, String cacheName) {
        this.presenter = presenter;
        this.cacheName = cacheName;
    }

    @Override public void onPulled(int toStateCode, Object result, NetDataLoader.LoadOptions options) {
        onChapterResponse(toStateCode, (ProtocolData.Response_117)result, options);
    }

    public void onChapterResponse(int stateCode, ProtocolData.Response_117 response_117, NetDataLoader.LoadOptions loadOptions) {
        if (presenter.getView() != null) {
            ((ComicCategoryContract.CategoryModel) presenter.getModel()).setUseChapterId(false);
            ((ComicCategoryContract.CategoryView) presenter.getView()).hideWaiting();

            // A resultState of 10000 is stored and drawn; any other value shows the server's
            // errMsg.
            if (10000 == response_117.resultState) {
                ((ComicCategoryContract.CategoryModel) presenter.getModel()).setResponse(response_117);
                presenter.updateChapterView();
            } else {
                ((ComicCategoryContract.CategoryView) presenter.getView()).showMessage(response_117.errMsg);
            }
        }
    }

    @Override public void onError(int fromStateCode, int toStateCode, NetDataLoader.LoadOptions options) {
        ProtocolData.Response_117 response = presenter.netRequester.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_117.class, cacheName);
        // The cache is read once to test that it exists, and loadCachedPage reads it again to
        // apply it, also hiding the waiting indicator.
        if (response != null) {
            presenter.loadCachedPage(cacheName);
        } else {
            ((ComicCategoryContract.CategoryModel) presenter.getModel()).setUseChapterId(false);
            if (presenter.getView() != null) {
                ((ComicCategoryContract.CategoryView) presenter.getView()).hideWaiting();
                ((ComicCategoryContract.CategoryView) presenter.getView()).showMessage("errorCode:" + toStateCode);
            }
        }
    }
}
