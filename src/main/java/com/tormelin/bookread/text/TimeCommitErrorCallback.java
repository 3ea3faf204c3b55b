/*
 * Receives the reply to the book-opened report from ReadTimeTracker and logs only failures: a
 * result state other than 10000, or a transport error with its code. Unlike TimeCommitCallback, it
 * logs whether or not debug logging is enabled.
 */
package com.tormelin.bookread.text;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * update the usage time for book
 *
 */
class TimeCommitErrorCallback implements PullListener {
    final ReadTimeTracker tracker;

    TimeCommitErrorCallback(ReadTimeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPulled(int protocol, Object resultList, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) resultList;
        handleResponse(protocol, response, option);
    }

    public void handleResponse(int protocol, ProtocolData.BaseResponse response, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        int resultCode = response.resultState;
        // A successful reply is not logged.
        if (10000 != resultCode) {//上传时长失败
            Logger.error("reading time commit fail!:"
                    + response.errMsg);
        }
    }

    @Override
    public void onError(int protocol, int arg1, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        Logger.error("reading time commit fail!:" + arg1);
    }
}
