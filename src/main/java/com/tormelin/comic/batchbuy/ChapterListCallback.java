/*
 * Receives the protocol 117 buy-info reply for ComicBatChActivity and turns it into the batch
 * purchase popup. Both the success and error paths hide the waiting indicator that requestBuyInfo
 * showed.
 */
package com.tormelin.comic.batchbuy;

import android.text.TextUtils;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.CartoonUtils;

class ChapterListCallback implements PullListener<ProtocolData.Response_117> {
    final ComicBatChActivity activity;

    ChapterListCallback(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int tag, ProtocolData.Response_117 response, NetDataLoader.LoadOptions options) {
        handleBuyInfo(tag, response, options);
    }

    @Override
    public void onError(int tag, int statusCode, NetDataLoader.LoadOptions options) {
        activity.hideWaiting();
    }

    public void handleBuyInfo(int tag, ProtocolData.Response_117 response, NetDataLoader.LoadOptions options) {
        activity.hideWaiting();
        // Any result state other than 10000 is a failure. The server message is toasted only when
        // a response exists, and the activity stays open.
        if (response == null || response.resultState != 10000) {
            if (response != null)
                ToastUtils.showShort(response.errMsg);
            return;
        }

        // With no chapter id from the intent, the first chapter in the reply is used, so
        // Pandanotes must hold at least one entry here.
        if (TextUtils.isEmpty(activity.chapterId))
            activity.chapterId = response.Pandanotes.get(0).Id;

        // The boolean flag is true only when bookismulity, trimmed, is exactly "0".
        activity.batchPopup = CartoonUtils.createBookMenu(activity,
                activity.bookId, null, null,
                250251,
                response.bookismulity.trim().equals("0"),
                response.FreeTips,
                response.PandaMulityWMLInfoList);
        // Dismissing the popup finishes the activity, and confirming goes through
        // BuyConfirmListener.
        activity.batchPopup.setOnDismissListener(new DismissFinishListener(this));
        activity.batchPopup.setConfirmListener(new BuyConfirmListener(this));
    }
}
