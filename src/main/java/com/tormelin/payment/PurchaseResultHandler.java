/*
 * Receives PurchaseTask's result for a PaymentHandler; download notices are ignored here.
 */
package com.tormelin.payment;

import com.tormelin.BaseActivity;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadData;

class PurchaseResultHandler implements PaymentManager.PaymentCallback {
    final PaymentHandler owner;

    PurchaseResultHandler(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onDownloadReady(String url, String bookId, int downloadType) {
        // no-op
    }

    @Override
    public void onResult(final ResultMessage result) {
        // An entity still of type 0 takes its type from the result flags, which requestPurchase
        // filled from the response type, and the handler's content type follows it.
        if (result != null && owner.entity.getType() == 0) {
            int type = result.getFlags();
            owner.entity.setType(type);
            owner.contentType = DownloadData.typeOf(type);
        }
        if (result != null) {
            owner.entity.setReturnMessage(result.getTitle());
            owner.handleResult(result);
        }
        // The waiting indicator is hidden even when the result is null.
        if (owner.activity instanceof BaseActivity) {
            ((BaseActivity) owner.activity).hideWaiting();
        }
    }
}
