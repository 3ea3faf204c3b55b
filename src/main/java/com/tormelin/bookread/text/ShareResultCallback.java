/*
 * Reacts to the outcome of a share. Success closes the top popup and, for most platforms, reports
 * the share to the server with request 3007. Errors show the error message as a toast, and
 * cancellation does nothing.
 */
package com.tormelin.bookread.text;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SharePlatforms;

class ShareResultCallback implements ShareCallback {
    final TextViewerActivity activity;

    ShareResultCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareSuccess(int platform) {
        activity.dismissTopPopup();

        // These four platform values stop after the popup closes, so no record is sent for them.
        if (platform == 902
                || platform == 905
                || platform == 907
                || platform == 906) {
            return;
        }

        int shareCode = SharePlatforms.toPlatformCode(platform);
        Log.i("分享成功", "成功······");

        NetWriter writer = new NetWriter();

        writer.append("IsSuccess", 1);
        writer.append("ShareTo", shareCode);
        writer.append("BookId", activity.bookId);

        String url = writer.url(3007);
        
        // The request carries IsSuccess 1, the mapped platform code and the book id; the reply is
        // delivered on the main looper to ShareRecordCallback.
        new NetDataLoader(Looper.getMainLooper()).fetchAsync(
                NetDataLoader.DataType.ACT,
                3007,
                url.toString(), 
                ProtocolData.BaseResponse.class,
                null,
                null, 
                new ShareRecordCallback(this), true);
    }

    @Override
    public void onShareError(int platform, Throwable err) {
        ToastUtils.showShort(err.getMessage());
    }

    @Override
    public void onShareCancel(int platform) {
        
    }
}
