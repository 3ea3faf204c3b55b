/*
 * Turns the server's reply to a share record into a toast. A non-empty errMsg in the response is
 * shown as it is. A null response, an empty errMsg or a transport error all show the share_success
 * string resource.
 */
package com.tormelin.mvp.endrecommend;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ShareResultListener implements PullListener {
    final ShareListener shareListener;

    ShareResultListener(ShareListener listener) {
        shareListener = listener;
    }

    @Override
    public void onPulled(int i, Object o, NetDataLoader.LoadOptions loadOptions) {
        showShareResult(i, (ProtocolData.BaseResponse) o, loadOptions);
    }

    @Override
    public void onError(int i, int i1, NetDataLoader.LoadOptions loadOptions) {
        ToastUtils.showResShort(R.string.share_success);
    }

    public void showShareResult(int i, ProtocolData.BaseResponse baseResponse, NetDataLoader.LoadOptions loadOptions) {
        // TextUtils.isEmpty is true for both null and "", so either one falls through to the
        // success toast.
        if (baseResponse != null && (!TextUtils.isEmpty(baseResponse.errMsg))) {
            ToastUtils.showShort(baseResponse.errMsg);
            Log.e("分享结果记录成功", "记录成功");
        } else {
            ToastUtils.showResShort(R.string.share_success);
        }
    }
}
