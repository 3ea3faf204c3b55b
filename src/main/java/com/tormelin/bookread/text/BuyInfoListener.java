/*
 * Fills a BuyChapterDialog from the server's price response. A response that is null, has a state
 * other than 10000 or has an empty option list is ignored, and the dialog stays as constructed. A
 * valid one is stored in PurchaseCache, then drives the options, balance, auto-buy state and VIP
 * entry. On error the caller's list is shown if present; otherwise a network-error toast appears.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.batchbuy.PurchaseCache;

class BuyInfoListener implements PullListener {
    final BuyChapterDialog dialog;

    BuyInfoListener(BuyChapterDialog d) {
        dialog = d;
    }

    @Override
    public void onPulled(int toId, Object result, NetDataLoader.LoadOptions opts) {
        onBuyInfoResponse(toId, (ProtocolData.Response_10111) result, opts);
    }

    public void onBuyInfoResponse(int toId,
                                  ProtocolData.Response_10111 resp, NetDataLoader.LoadOptions opts) {
        if (resp == null || resp.resultState != 10000
                || resp.pandaMulityWMLInfoList == null
                || resp.pandaMulityWMLInfoList.isEmpty()) {
            return;
        }

        PurchaseCache.getInstance().setResponse(resp);

        // The caller's list wins even when the server sent its own options.
        if (dialog.wmlInfoList != null && ! dialog.wmlInfoList.isEmpty()) {
            dialog.showPriceOptions(dialog.wmlInfoList);
        } else {
            dialog.showPriceOptions(resp.pandaMulityWMLInfoList);
        }

        dialog.holder2.balanceText.setText(dialog.buildBalanceText(dialog.context,
                resp.yBCount));
        dialog.holder2.autoBuyView.setSelected(resp.status == 1);
        if (resp.isShow) {
            dialog.holder2.vipCenterView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the VIP entry keeps its space in the layout.
            dialog.holder2.vipCenterView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(int toId, int errorCode, NetDataLoader.LoadOptions opts) {
        if (dialog.wmlInfoList != null && ! dialog.wmlInfoList.isEmpty()) {
            dialog.showPriceOptions(dialog.wmlInfoList);
        } else {
            ToastUtils.showResShort(R.string.network_error);
        }
    }
}
