/*
 * Forwards the book detail from a network fetch to the presenter.
 */
package com.tormelin.video;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class DetailCallback implements PullListener {

    final SoundComicPresenter presenter;

    DetailCallback(SoundComicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int id, Object result, NetDataLoader.LoadOptions options) {
        // The result is cast to the 31010 response, so this callback must only serve that request.
        handleDetail(id, (ProtocolData.Response_31010) result, options);
    }

    public void handleDetail(int id, ProtocolData.Response_31010 response_31010, NetDataLoader.LoadOptions options) {
        presenter.onDetailLoaded(response_31010);
    }

    @Override
    public void onError(int id, int errorCode, NetDataLoader.LoadOptions options) {
        // Only a toast is shown; onDetailLoaded is not called, so no detail or playback starts.
        ToastUtils.showShort("errorCode:" + errorCode);
    }
}
