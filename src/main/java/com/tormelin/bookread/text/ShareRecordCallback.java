/*
 * Handles the server reply to the share record request sent by ShareResultCallback. A reply with a
 * non-empty errMsg shows that message and hides the share tip. An empty message, a null reply or a
 * network error each show the share success toast.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class ShareRecordCallback implements PullListener {
    final ShareResultCallback parent;

    ShareRecordCallback(ShareResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onPulled(int entryId, Object result, NetDataLoader.LoadOptions options) {
        // The result is cast to BaseResponse, the type the request was made with.
        handleResponse(entryId, (ProtocolData.BaseResponse) result, options);
    }

    @Override
    public void onError(int entryId, int errorCode, NetDataLoader.LoadOptions options) {
        ToastUtils.showResShort(R.string.share_success);
    }

    public void handleResponse(int entryId, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options) {
        if (response != null && !TextUtils.isEmpty(response.errMsg)) {
            ToastUtils.showShort(response.errMsg);
            parent.activity.findViewById(R.id.share_tip).setVisibility(View.GONE);
            Log.e("分享结果记录成功", "记录成功");
        } else {    
            ToastUtils.showResShort(R.string.share_success);
        }
    }
}
