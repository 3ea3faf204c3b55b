/*
 * Handles the payment step (protocol 20023) of the batch purchase. Success leads to the purchase
 * request, either directly or after the confirm dialog. Failure shows the recharge popup or closes
 * the screen, then toasts the server message. Network errors and a null reply do nothing.
 */
package com.tormelin.comic.batchbuy;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.batchbuy.PurchaseManager;

class PaymentCallback implements PullListener<ProtocolData.Response_20023> {
    final ComicBatChActivity activity;

    PaymentCallback(ComicBatChActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int tag, ProtocolData.Response_20023 response, NetDataLoader.LoadOptions options) {
        handlePayment(tag, response, options);
    }

    @Override
    public void onError(int tag, int statusCode, NetDataLoader.LoadOptions options) {

    }

    public void handlePayment(int tag, ProtocolData.Response_20023 response, NetDataLoader.LoadOptions options) {
        if (response == null)
            return;

        if (response.resultState == 10000) {
            // When the stored batch setting is on, the dialog is skipped and the item href is
            // bought at once.
            if (PurchaseManager.isBatchPurchaseOn())
                activity.requestPurchase(response.item.href);
            else
                activity.showBatchDownloadDialog(response.item.message, response.item.href);
        }
        else {
            // Code 10011 keeps the screen open for the recharge popup; any other failure code
            // finishes it before the toast.
            if (response.resultState == 10011)
                activity.showMoneyNotEnough(response.money, response.giftMoney, response.need);
            else
                activity.finish();
            ToastUtils.showShort(response.errMsg);
        }
    }
}
