/*
 * Listens to one network request made for a DownloadData. A successful reply is dropped unread,
 * and an error only writes a debug line with the package name and error code, so nothing is
 * retried or shown to the user.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The install report (80012) of a downloaded game needs no answer; a failure is only logged.
 */
final class DownloadDataPullListener implements PullListener<ProtocolData.BaseResponse> {
    /**
     * Held only to name the package in the log line.
     */
    final DownloadData data;

    DownloadDataPullListener(DownloadData data) {
        this.data = data;
    }

    @Override
    public void onPulled(int requestId, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options) {
    }

    @Override
    public void onError(int requestId, int error, NetDataLoader.LoadOptions options) {
        Logger.debug("install report of " + data.getPackageName() + " failed: " + error);
    }
}
