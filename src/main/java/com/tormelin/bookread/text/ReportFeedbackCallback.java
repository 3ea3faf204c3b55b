/*
 * Handles the reply to a feedback submission for ReadErrorReportActivity. The waiting indicator is
 * hidden in every case. A result state of 10000 thanks the user and closes the activity, any other
 * state shows the server's message, and a transport error shows its code.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;

/**
 * Simple Callback for feedback
 *
 */
class ReportFeedbackCallback implements PullListener {
    final ReadErrorReportActivity activity;

    ReportFeedbackCallback(final ReadErrorReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int protocol, Object resultList, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        // The cast assumes the reply is a BaseResponse.
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) resultList;
        handleResponse(protocol, response, option);
    }

    public void handleResponse(int protocol, ProtocolData.BaseResponse response, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        activity.hideWaiting();
        // A null reply shows nothing beyond hiding the waiting indicator.
        if (response != null && response.resultState == 10000) {
            ToastUtils.showShort(ResourceUtil2.getString(R.string.thanks_to_feedback));
            activity.finish();
        } else if (response != null) {
            ToastUtils.showShort(response.errMsg);
        }
    }

    @Override
    public void onError(int protocol, int arg1, com.tormelin.common.data.NetDataLoader.LoadOptions option) {
        activity.hideWaiting();
        ToastUtils.showShort(String.valueOf(arg1));
    }

};
