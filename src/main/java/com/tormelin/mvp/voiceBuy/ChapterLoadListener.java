/*
 * Handles the reply to the chapter request that loadChapter starts. A resultState of 10000 loads
 * the response into the model, then builds and fills the purchase sheet. Any other state, and any
 * transport error, show a network-error toast, hide the waiting dialog and close the activity.
 * Every step is skipped when the presenter has no view.
 */
package com.tormelin.mvp.voiceBuy;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ChapterLoadListener implements PullListener {
    final VoiceBuyPresenter presenter;

    ChapterLoadListener(VoiceBuyPresenter voiceBuyPresenter) {
        presenter = voiceBuyPresenter;
    }

    @Override
    public void onPulled(int i, Object o, NetDataLoader.LoadOptions options) {
        handleChapterResponse(i, (ProtocolData.Response_112) o,options);
    }

    public void handleChapterResponse(int i, ProtocolData.Response_112 response_112, NetDataLoader.LoadOptions options) {
        if (response_112.resultState == 10000) {
            // 成功
            if (presenter.getView() != null) {
                // The model must be filled before the getters below read it. initViews must run
                // before the show calls, because it inflates the layout and looks up the views
                // they write to.
                presenter.getModel().applyResponse(response_112);
                presenter.getView().initViews();
                presenter.getView().showExplain(presenter.getModel().getBottomWord(), presenter.getModel().getBottomWordColor(),
                        presenter.getModel().getBottomWordLink());
                presenter.getView().showItems(presenter.getModel().getItems());
                presenter.getView().showRemainPrice(
                        presenter.getModel().getUserMoney());
                if (presenter.getModel().hasFreeTips()) {
                    presenter.getView().showCannotTip(presenter.getModel().getFreeTips());
                }
                presenter.getView().hideWaiting();
            }

        } else {
            if (presenter.getView() != null) {
                // 失败
                presenter.showNetError();
                presenter.getView().hideWaiting();
                // If initViews has not run yet, closeView finishes the activity at once, since
                // there is no slide-out animation to play.
                presenter.getView().closeView();
            }
        }
    }

    @Override
    public void onError(int i, int i1, NetDataLoader.LoadOptions options) {
        if (presenter.getView() != null) {
            presenter.showNetError();
            presenter.getView().hideWaiting();
            presenter.getView().closeView();
        }
    }
}
