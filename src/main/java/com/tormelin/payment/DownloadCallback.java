/*
 * Receives DownloadTask's callbacks for a PaymentHandler. onDownloadReady builds a DownloadData
 * for the file and posts it to the handler as message 6800. onResult passes the outcome to
 * handleResult.
 */
package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPurchaseData;

class DownloadCallback implements PaymentManager.PaymentCallback {
    final PaymentHandler owner;

    DownloadCallback(PaymentHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onDownloadReady(String url, String bookId, int downloadType) {
        DownloadData data = new DownloadData();
        // For pay mode 4 with type 12, the url from the task is ignored and the one stored under
        // the entity's purchase key is used instead. When that is missing, a network-error toast
        // shows and nothing is posted.
        if (owner.entity.getPayMode() == 4 && owner.entity.getType() == 12) {
            NdPurchaseData purchaseData = NdDataHelper.getPurchaseData(owner.entity.getPurchaseKey());
            if (purchaseData != null && !TextUtils.isEmpty(purchaseData.downloadUrl)) {
                data.setUrl(purchaseData.downloadUrl);
            } else {
                ToastUtils.showResShort(R.string.network_error);
                return;
            }
        } else {
            data.setUrl(url);
        }
        data.setName(owner.entity.getName());
        data.setBookId(bookId);
        data.setType(downloadType);
        owner.sendMessage(owner.obtainMessage(6800, data));
    }

    @Override
    public void onResult(ResultMessage result) {
        owner.handleResult(result);
    }
}
