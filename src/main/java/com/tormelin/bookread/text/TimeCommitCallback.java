/*
 * Receives the reply to the reading-time upload sent by ReadTimeTracker.stop and only logs the
 * outcome, and only when debug logging is enabled. The tracker reference is stored but not read
 * here.
 */
package com.tormelin.bookread.text;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * update the usage time for book
 *
 */
class TimeCommitCallback implements PullListener {
    final ReadTimeTracker tracker;

    TimeCommitCallback(ReadTimeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPulled(int protocol, Object resultList, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        // The cast assumes a BaseResponse, the type the upload request asked for.
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) resultList;
        handleResponse(protocol, response, option);
    }

    public void handleResponse(int protocol, ProtocolData.BaseResponse response, com.tormelin.common.data.NetDataLoader.LoadOptions option) {

        // 10000 is the success state. Any other state logs the server's error message.
        int resultCode = response.resultState;
        if (10000 == resultCode) {//上传时长成功
            if (AppConfig.debugLogEnabled) {
                Logger.error("reading time commit succeed!");
            }
        } else {
            if (AppConfig.debugLogEnabled) {
                Logger.error("reading time commit fail!:"
                        + response.errMsg);
            }
        }
    }

    @Override
    public void onError(int protocol, int arg1, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        // Transport errors log the code the loader passes in.
        if (AppConfig.debugLogEnabled) {
            Logger.error("reading time commit fail!:" + arg1);
        }
    }
}
