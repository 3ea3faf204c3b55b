/*
 * Pull listener created for a DownloadGameJsInterface. Errors are ignored, and a pulled response
 * with resultState 10000 refreshes the host's activity, through reload for FindActivity or
 * onResumeExtra for ShowInfoBrowserActivity.
 */
package com.tormelin.zone;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.finder.FindActivity;
import com.tormelin.netprotocol.ProtocolData;

class DownloadGameJsCallback implements PullListener {

    final DownloadGameJsInterface host;

    DownloadGameJsCallback(DownloadGameJsInterface dgji) {
        host = dgji;
    }

    @Override
    public void onError(int i, int i1, LoadOptions loadOptions) {
    }

    @Override
    public void onPulled(int i, Object object, LoadOptions loadOptions) {
        // The pulled object must be a ProtocolData.BaseResponse or the cast throws.
        handleResponse(i, (ProtocolData.BaseResponse) object, loadOptions);
    }

    /**
     * Refreshes the hosting page after a successful response.
     *
     * @param baseResponse The response data.
     */
    public void handleResponse(int i, ProtocolData.BaseResponse baseResponse, LoadOptions loadOptions) {
        // A null response, any other state or a null activity leaves the page untouched, and an
        // activity of any other type is not refreshed either.
        if (baseResponse != null && baseResponse.resultState == 10000) {
            if (host.activity != null) {
                if (host.activity instanceof FindActivity) {
                    ((FindActivity) host.activity).reload();
                } else if (host.activity instanceof ShowInfoBrowserActivity) {
                    ((ShowInfoBrowserActivity) host.activity).onResumeExtra();
                }
            }
        }
    }
}
