/*
 * Receives the hint-word response for SearchHintManager. On success it stores the words and
 * restarts rotation, on a failed state it shows the server's message, and on a load error it only
 * logs the code.
 */
package com.tormelin.zone.search;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class WordsFetchCallback implements PullListener {
    final SearchHintManager owner;

    WordsFetchCallback(SearchHintManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int dataType, Object object, NetDataLoader.LoadOptions loadOptions) {
        // The loader's object is cast to Response_40053; another type throws ClassCastException.
        handleResponse(dataType, (ProtocolData.Response_40053) object, loadOptions);
    }

    public void handleResponse(int id, ProtocolData.Response_40053 response, NetDataLoader.LoadOptions options) {
        // response must be non-null; 10000 is the success state, as in the filter screen.
        if (response.resultState == 10000) {
            owner.words = response.words;
            // index is not reset with the new words, so an index past the new list's end gives ""
            // until the next rotation wraps it to 0. scheduleRotation notifies again, so listeners
            // receive the current word twice.
            owner.notifyListeners();
            owner.scheduleRotation();
        } else {
            ToastUtils.showLong(response.errMsg);
        }
    }

    @Override
    public void onError(int dataType, int errorCode, NetDataLoader.LoadOptions loadOptions) {
        // Words stay empty after an error; only a later fetchWords call tries again.
        LogUtil.error("errorCode" + errorCode);
    }
}
