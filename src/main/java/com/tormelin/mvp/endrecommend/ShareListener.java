/*
 * Reports a successful share to the server and reacts to share errors. A ShareListener is handed
 * to the share layer as its callback. On success for most platform ids it builds a protocol 3007
 * request, taking the book key from the owning presenter's model, and sends it asynchronously; the
 * reply goes to a ShareResultListener. An error shows the throwable's message as a toast, and a
 * cancel does nothing.
 */
package com.tormelin.mvp.endrecommend;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SharePlatforms;

class ShareListener implements ShareCallback {
    final EndRecommendPresenterImpl owner;

    ShareListener(EndRecommendPresenterImpl presenter) {
        owner = presenter;
    }

    @Override
    public void onShareSuccess(int i) {
        // Ids 902, 905, 906 and 907 are skipped, so no share result is recorded for them.
        if (i != 902 &&
                i != 905 &&
                i != 907 &&
                i != 906) {
            int platformCode = SharePlatforms.toPlatformCode(i);
            Log.i("分享成功", "成功······");
            // IsSuccess is always 1 here, because only this success callback builds the request.
            final NetWriter netWriter = new NetWriter();
            netWriter.append("IsSuccess", 1);
            netWriter.append("ShareTo", platformCode);
            netWriter.append("BookId", ((EndRecommendContract.EndRecommendModel) owner.getModel()).getBookKey());
            String url = netWriter.url(3007);
            // The loader is built on the main thread's Looper.
            NetDataLoader netDataLoader = new NetDataLoader(Looper.getMainLooper());
            netDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 3007, url
                    .toString(), ProtocolData.BaseResponse.class, null, null, new ShareResultListener(this), true);
        }
    }

    @Override
    public void onShareError(int i, Throwable throwable) {
        ToastUtils.showShort(throwable.getMessage());
    }

    @Override
    public void onShareCancel(int i) {

    }
}
