/*
 * Handles the final purchase reply (protocol 20024): the server message is toasted for every
 * non-null reply, 10011 opens the recharge popup and 10000 completes the flow. Network errors are
 * ignored.
 */
package com.tormelin.comic.batchbuy;

import android.app.Activity;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookStatUploader;

class PurchaseCallback implements PullListener<ProtocolData.Response_20024> {
    final ComicBatChActivity activity;

    PurchaseCallback(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int tag, ProtocolData.Response_20024 response, NetDataLoader.LoadOptions options) {
        handlePurchase(tag, response, options);
    }

    @Override
    public void onError(int tag, int statusCode, NetDataLoader.LoadOptions options) {

    }

    public void handlePurchase(int tag, ProtocolData.Response_20024 response, NetDataLoader.LoadOptions options) {
        if (response == null)
            return;

        ToastUtils.showShort(response.errMsg);

        // A code other than 10000 and 10011 leaves the screen open after the toast.
        if (response.resultState == 10011) {
            activity.showMoneyNotEnough(response.money, response.giftMoney, response.need);
        }

        // On success the caller gets RESULT_OK and refresh receivers learn which book changed; an
        // order stat with the bought items is uploaded before the screen closes.
        if (response.resultState == 10000) {
            activity.setResult(Activity.RESULT_OK);
            ComicBatchBuyReceiver.sendRefresh(activity, activity.bookId);

            //发送行为
            BookStatUploader.sendStatWithChapters(activity.bookId, BookStatUploader.DO_TYPE_ORDER,
                    BookStatUploader.BOOK_TYPE_AUDIO, activity.fromId, activity.chapterId, "", response.items);

            activity.finish();
        }
    }
}
