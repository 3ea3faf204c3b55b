/*
 * Handles the protocol 118 chapter request issued by WebCartoonPresenter.loadChapterAt. On success
 * it stores the chapter info in the presenter's model and loads the returned URL into the view;
 * otherwise it toasts the server's error message. In every case, including a network error, it
 * dismisses the waiting dialog that loadChapterAt showed. A network error loads the bundled
 * connection-error page instead.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ChapterUrlCallback implements PullListener {
    final WebCartoonPresenter presenter;

    ChapterUrlCallback(WebCartoonPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int connectionType,
                         Object obj,
                         NetDataLoader.LoadOptions options) {
        // loadChapterAt asks the loader for Response_118, so this cast matches that request.
        ProtocolData.Response_118 response_118 = (ProtocolData.Response_118) obj;
        this.handleChapterResponse(connectionType, response_118, options);
    }

    public void handleChapterResponse(
            int connectionType,
            ProtocolData.Response_118 response_118,
            NetDataLoader.LoadOptions options) {
        // Only a resultState of 10000 stores the chapter; any other value keeps the model's
        // previous chapter info.
        if (response_118.resultState == 10000) {
            ((CartoonWebContract.ChapterDataModel) this.presenter.getModel()).setChapterInfo(
                    response_118);
            // The view may be gone by the time the async response arrives, so every view call is
            // null-checked.
            if (this.presenter.getView() != null) {
                ((CartoonWebContract.WebReadView)this.presenter.getView()).loadUrl(
                        response_118.Url);
            }
        } else {
            ToastUtils.showShort(response_118.errMsg);
        }

        if (this.presenter.getView() != null) {
            ((CartoonWebContract.WebReadView)this.presenter.getView()).hideWaiting();
        }
    }

    @Override
    public void onError(int connectionType, int errorCode,
                        NetDataLoader.LoadOptions options) {
        // Hides the dialog, then shows the offline error page from the app's assets.
        if (this.presenter.getView() != null) {
            ((CartoonWebContract.WebReadView)this.presenter.getView()).hideWaiting();
        }
        if (this.presenter.getView() != null) {
            ((CartoonWebContract.WebReadView)this.presenter.getView()).loadUrl(
                    "file:///android_asset/NetConnectError.htm");
        }
    }
}
